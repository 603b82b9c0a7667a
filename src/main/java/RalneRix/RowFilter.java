package RalneRix;

/**
 * The columns a statement's rows are read with.
 */
public class RowFilter {
    private final Column[] columns;

    public RowFilter(final Column[] columns) {
        this.columns = columns;
    }

    public Column[] getColumns() {
        return this.columns;
    }
}
