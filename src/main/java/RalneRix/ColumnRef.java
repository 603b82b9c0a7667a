package RalneRix;

/**
 * A column named in a statement, optionally qualified by its table.
 */
public class ColumnRef extends ColumnDef {
    private final String tableName;

    public ColumnRef(final String tableName, final String name, final Value value) {
        super(name, value);
        this.tableName = tableName;
    }

    public String getTableName() {
        return this.tableName;
    }
}
