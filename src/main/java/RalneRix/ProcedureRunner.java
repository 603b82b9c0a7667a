/*
 * Lists procedures by connection type and runs one. listFor gives DiscoverColumns only for Local
 * connections. emit pushes names or parameter rows through a host context. execute runs the
 * operation in a new context and hands each row it pushes back to the host.
 */
package RalneRix;

/**
 * Lists the procedures and runs one: its operation gets the call's inputs (the host's inputs
 * and the EXEC arguments), and each row it pushes is pushed by the host.
 */
public class ProcedureRunner {
    /**
     * DiscoverColumns takes these nine named inputs; each run gets a new CsvColumnMetadata.
     */
    private static final ProcedureInfo[] LOCAL = {
        new ProcedureInfo("DiscoverColumns", new String[] { "TableName", "CatalogName", "SchemaName",
            "TypeDetectionScheme", "ColumnCount", "ignoretypes", "PreferredDateFormats", "PreferredTimeFormats",
            "culture" }, CsvColumnMetadata::new),
    };

    private final Connection connection;

    private final ProcedureDef def;

    private ProcedureRunner(final Connection connection, final ProcedureDef def) {
        this.connection = connection;
        this.def = def;
    }

    /**
     * @return the procedures of the catalog for the connection type
     */
    public static ProcedureInfo[] listFor(final Connection connection, final Catalog catalog, final ConnectionType type) {
        // Any other type gets an empty array rather than null; callers share the LOCAL array.
        return type == ConnectionType.Local ? LOCAL : new ProcedureInfo[0];
    }

    public static void emit(final Context host, final String name) throws DataException {
        // Clearing first keeps the previous row's values out of this one.
        host.getOutputRow().clear("*");
        host.setOutput("ProcedureName", name);
        host.pushRow();
    }

    public static void emit(final Context host, final Row[] params) throws DataException {
        for (Row param : params) {
            host.getOutputRow().clear("*");
            Utils.copyParams(param, host.getOutputRow(), false);
            host.pushRow();
        }
    }

    public static ProcedureRunner create(final Connection connection, final ProcedureDef def) {
        return new ProcedureRunner(connection, def);
    }

    public void execute(final Context host) throws DataException {
        // The copy lets EXEC arguments be added without changing the host's inputs.
        Row input = new Row(host.getInputs());
        Query query = (Query) host.getObject("query");
        if (query != null) {
            Utils.copyParams(query.getArguments(), input, false);
        }
        // The new context reads the table in TableName; each pushed row is copied into the host's
        // cleared output and pushed there.
        Context ctx = Db.context(this.connection, input.get("TableName"), row -> {
            host.getOutputRow().clear("*");
            Utils.copyParams(row, host.getOutputRow(), false);
            host.pushRow();
        });
        Utils.copyParams(input, ctx.getInputs(), false);
        this.def.getInfo().newOperation().execute(ctx);
    }
}
