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
     * Reads the statement's table with RowNumber and keeps the rows its WHERE matches, with an
     * UPDATE's SET values applied. Each row also holds its values under the columns' names, which
     * its content lists.
     *
     * @param st the statement, or null for no key
     * @param columns the columns the rows are read with
     * @return the matched rows
     */
    public KeyResult evaluateKey(final Statement st, final Column[] columns) throws DataException {
        KeyResult result = new KeyResult();
        if (st == null) {
            return result;
        }
        WhereClause where = st.getWhere();
        ArrayList<String> names = new ArrayList<String>();
        for (Column col : columns) {
            names.add(col.getName());
        }
        String header = CsvReader.format(names);
        Context ctx = Db.context(this.connection, st.getTableName(), row -> {
            Db.nameValues(Arrays.asList(columns), row);
            row.setContent(header);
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
