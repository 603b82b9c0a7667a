package RalneRix;

import java.util.ArrayList;

/**
 * Pairs the columns of a filter with the columns a key result holds: keyColumns[i] is the name
 * in the result of columns[i].
 */
public class KeyMatcher {
    public final String[] keyColumns;

    public final Column[] columns;

    public KeyMatcher(final KeyResult keyResult, final Query query, final RowFilter filter, final Connection con) {
        ArrayList<Column> found = new ArrayList<Column>();
        for (Column col : filter.getColumns()) {
            if (keyResult.indexOf(col.getName()) >= 0) {
                found.add(col);
            }
        }
        this.columns = found.toArray(new Column[0]);
        this.keyColumns = new String[this.columns.length];
        for (int i = 0; i < this.columns.length; i++) {
            this.keyColumns[i] = this.columns[i].getName();
        }
    }
}
