package RalneRix;

/**
 * A table: its qualified name, type and, once read, its columns.
 */
public class TableInfo {
    private final String catalog;

    private final String schema;

    private final String name;

    private Column[] columns;

    public TableInfo(final String catalog, final String schema, final String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return TABLE: each CSV file is a table
     */
    public String getType() {
        return "TABLE";
    }

    public Column[] getColumns() {
        return this.columns;
    }

    public void setColumns(final Column[] columns) {
        this.columns = columns;
    }
}
