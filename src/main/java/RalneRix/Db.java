package RalneRix;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Where the driver and the operations meet the connection's tables.
 */
public final class Db {
    /** The inputs of CsvColumnMetadata that come from the params or the connection. */
    private static final String[] DETECTION_INPUTS = { "TypeDetectionScheme", "ColumnCount", "ignoretypes",
        "PreferredDateFormats", "PreferredTimeFormats", "culture" };

    private Db() {
    }

    /**
     * @return the uri as a file, resolved against the location when relative; null for a blank uri
     */
    public static File resolve(final String location, final String uri) {
        if (Strings.isBlank(uri)) {
            return null;
        }
        File f = new File(uri);
        return f.isAbsolute() || Strings.isBlank(location) ? f : new File(location, uri);
    }

    /**
     * @return the file of the table in the connection's Location, or null when there is none
     */
    public static File findFile(final Connection conn, final String table, final boolean ignoreCase) {
        File[] files = new File(conn.getLocation()).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && (ignoreCase ? name.equalsIgnoreCase(table + ".csv") : name.equals(table + ".csv"))) {
                return files[i];
            }
        }
        return null;
    }

    /**
     * @param ignoreCase whether the file name is matched without regard to case
     * @param allowMissing whether a table without a file is given rather than refused
     * @return the table, named as its file is when there is one
     */
    public static TableInfo getTable(final Connection conn, final String catalog, final String schema,
            final String name, final boolean ignoreCase, final boolean allowMissing) throws DataException {
        File file = findFile(conn, name, ignoreCase);
        if (file == null && !allowMissing) {
            throw DataErrors.fromMessage(new Message(Messages.format("A table could not be found that matches {0}.",
                    new Object[] { name })));
        }
        String found = file == null ? name : file.getName().substring(0, file.getName().length() - 4);
        return new TableInfo(catalog, schema, found);
    }

    /**
     * Makes the context an operation on a table runs in: the connection, the merged properties
     * plus the table's settings as params, and the table's settings as config.
     *
     * @param table the table, or null for none
     */
    public static Context context(final Connection conn, final String table, final RowHandler handler)
            throws DataException {
        File file = table == null ? null : findFile(conn, table, true);
        String config = table == null ? "" : "uri=" + (file == null ? "" : file.getPath()) + ";";
        Row params = new Row();
        Context ctx = new Context(config, params, new Row(), handler);
        ctx.setObject("connection", conn);
        PropertyMerger.mergeProperties(ctx, conn, params);
        Strings.parseSettings(config, params, false);
        if (table != null) {
            params.set("table", table);
        }
        return ctx;
    }

    /**
     * Discovers the table's columns with CsvColumnMetadata.
     *
     * @return the table with its columns
     */
    public static TableInfo getSchema(final Context context, final String tableName) throws DataException {
        Connection conn = (Connection) context.getObject("connection");
        ArrayList<Row> rows = new ArrayList<Row>();
        Context ctx = context(conn, tableName, rows::add);
        ctx.getInputs().set("TableName", tableName);
        for (String name : DETECTION_INPUTS) {
            ctx.getInputs().set(name, Strings.withDefault(ctx.getParam(name), conn.getProperty(name)));
        }
        new CsvColumnMetadata().execute(ctx);
        TableInfo table = getTable(conn, conn.getCatalog(), conn.getSchema(), tableName, true, true);
        Column[] columns = new Column[rows.size()];
        for (int i = 0; i < columns.length; i++) {
            Row r = rows.get(i);
            columns[i] = new Column(r.get("ColumnName"), r.get("ColumnName"), typeCode(r.get("DataTypeName")), 2000);
            columns[i].setPrimaryKey(Strings.toBoolean(r.get("IsKey"), false));
            columns[i].setInternalName(r.get("other:internalname"));
        }
        table.setColumns(columns);
        return table;
    }

    /**
     * Sets the values that a row of the file holds under the columns' internal names under their
     * names too.
     */
    public static void nameValues(final List<Column> columns, final Row row) {
        for (Column col : columns) {
            row.set(col.getName(), row.get(col.getInternalName()));
        }
    }

    /**
     * @return the java.sql.Types code of a DataTypeName
     */
    public static int typeCode(final String dataTypeName) {
        switch (Utils.nvl(dataTypeName, "").toLowerCase()) {
            case "int": return java.sql.Types.INTEGER;
            case "bigint": return java.sql.Types.BIGINT;
            case "double": return java.sql.Types.DOUBLE;
            case "decimal": return java.sql.Types.DECIMAL;
            case "bool": return java.sql.Types.BOOLEAN;
            case "date": return java.sql.Types.DATE;
            case "datetime": return java.sql.Types.TIMESTAMP;
            case "time": return java.sql.Types.TIME;
            default: return java.sql.Types.VARCHAR;
        }
    }

    /**
     * @return the stream of a table: its file name, resolved against the location param
     */
    public static String toStreamUri(final String tableName) {
        return tableName + ".csv";
    }

    public static String getCommandName(final Command command) {
        return command.name();
    }

    /**
     * @return the key of the rows an UPDATE or DELETE changes: its SQL text; empty for others
     */
    public static String getKeyValue(final Statement st) {
        return st instanceof UpdateStatement || st instanceof DeleteStatement ? st.getText() : "";
    }

    public static Props getProps(final Context context) {
        return ((Connection) context.getObject("connection")).getProps();
    }

    public static Object getProp(final Props props, final String name) {
        return props.get(name);
    }

    public static void setProp(final Props props, final String name, final String value) {
        props.put(name, value);
    }

    public static void sendRows(final Column[] columns, final Table table, final Vector<Row> rows) {
        table.receive(rows);
    }

    /**
     * Runs an INSERT, UPDATE or DELETE with CsvWriteOperation.
     *
     * @return the number of rows changed: @affectedrows, or else the rows returned to the table
     */
    public static int write(final Connection conn, final Query query) throws DataException {
        ArrayList<Row> out = new ArrayList<Row>();
        Context ctx = context(conn, query.getStatement().getTableName(), out::add);
        ctx.setObject("query", query);
        conn.getTable().takeReceived();
        new CsvWriteOperation().execute(ctx);
        int returned = conn.getTable().takeReceived();
        for (Row r : out) {
            if (r.get("@affectedrows") != null) {
                return Integer.parseInt(r.get("@affectedrows"));
            }
        }
        return returned;
    }

    /**
     * @return the name, owner and scope of the procedure an EXEC query calls
     */
    public static Parser parse(final Query query) {
        return query.getProcedure();
    }

    /**
     * Finds a procedure of the connection's catalogs (in the scope, when given) by name.
     */
    public static ProcedureDef buildProcedure(final Connection conn, final String name, final String owner,
            final String scope) throws DataException {
        ConnectionType type = ConnectionTypes.parse(conn.getProperty("ConnectionType"));
        for (Catalog catalog : conn.listCatalogs(scope)) {
            for (ProcedureInfo proc : ProcedureRunner.listFor(conn, catalog, type)) {
                if (proc.getName().equalsIgnoreCase(name)) {
                    return new ProcedureDef(proc);
                }
            }
        }
        throw new DataException(Messages.format("The procedure '{0}' could not be found.", new Object[] { name }));
    }

    /**
     * Reads the rows of the statement's table that its WHERE keeps, with the chosen columns.
     *
     * @return the chosen columns
     */
    public static Column[] select(final Connection conn, final SelectStatement st, final RowHandler handler)
            throws DataException {
        ArrayList<Column> all = new ArrayList<Column>();
        ArrayList<Column> chosen = new ArrayList<Column>();
        WhereClause where = st.getWhere();
        Context ctx = context(conn, st.getTableName(), row -> {
            nameValues(all, row);
            if (where == null || where.matches(row)) {
                Row out = new Row();
                for (Column col : chosen) {
                    out.set(col.getName(), row.get(col.getName()));
                }
                handler.onRow(out);
            }
        });
        all.addAll(Arrays.asList(getSchema(ctx, st.getTableName()).getColumns()));
        for (ColumnDef def : st.getColumns()) {
            int found = chosen.size();
            for (Column col : all) {
                if (def.getName().equals("*") || col.getName().equalsIgnoreCase(def.getName())) {
                    chosen.add(col);
                }
            }
            if (chosen.size() == found) {
                throw new DataException(Messages.format("Column '{0}' was not found in table {1}.",
                        new Object[] { def.getName(), st.getTableName() }));
            }
        }
        new ReadOperation().execute(ctx);
        return chosen.toArray(new Column[0]);
    }

    /**
     * Calls the procedure an EXEC names through ProcedureCommandHandler.
     *
     * @return the columns of its rows, all strings
     */
    public static Column[] call(final Connection conn, final Query query, final RowHandler handler)
            throws DataException {
        ArrayList<String> names = new ArrayList<String>();
        Context ctx = context(conn, null, row -> {
            for (String name : row.getNames()) {
                if (Utils.indexOfIgnoreCase(names, name) < 0) {
                    names.add(name);
                }
            }
            handler.onRow(row);
        });
        ctx.setObject("query", query);
        ctx.setObject("operationName", "CallProcedure");
        new ProcedureCommandHandler().execute(ctx);
        Column[] columns = new Column[names.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new Column(names.get(i), names.get(i));
        }
        return columns;
    }
}
