package RalneRix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The connection's access to its tables: finds the rows a statement's key names, and receives
 * the rows an operation returns.
 */
public class Table {
    private final Connection connection;

    private int received;

    public Table(final Connection connection) {
        this.connection = connection;
    }

    /**
     * Reads the statement's table with RowNumber, its values under the columns' names, and keeps
     * the rows its WHERE matches, with an UPDATE's SET values applied.
     *
     * @param st the statement, or null for no key
     * @return the matched rows
     */
    public KeyResult evaluateKey(final Statement st) throws DataException {
        KeyResult result = new KeyResult();
        if (st == null) {
            return result;
        }
        WhereClause where = st.getWhere();
        ArrayList<Column> columns = new ArrayList<Column>();
        Context ctx = Db.context(this.connection, st.getTableName(), row -> {
            Db.nameValues(columns, row);
            if (where == null || where.matches(row)) {
                for (ColumnDef col : st instanceof UpdateStatement ? st.getColumns() : new ObjectList<ColumnDef>()) {
                    if (col.getValue() != null) {
                        row.set(col.getName(), col.getValue().evaluate(row).asString(""));
                    }
                }
                result.add(row);
            }
        });
        ctx.getParams().set("userownumbers", "true");
        columns.addAll(Arrays.asList(Db.getSchema(ctx, st.getTableName()).getColumns()));
        new ReadOperation().execute(ctx);
        return result;
    }

    public void receive(final List<Row> rows) {
        this.received += rows.size();
    }

    /**
     * @return the number of rows received since the last call
     */
    public int takeReceived() {
        int n = this.received;
        this.received = 0;
        return n;
    }
}
