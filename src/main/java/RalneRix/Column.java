package RalneRix;

/**
 * A column of a table: its name, label, java.sql.Types code and size.
 */
public class Column {
    private final String name;

    private final String label;

    private final int type;

    private final int size;

    private boolean primaryKey;

    private String internalName;

    public Column(final String name, final String label, final int type, final int size) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.size = size;
    }

    public Column(final String name, final String label) {
        this(name, label, java.sql.Types.VARCHAR, 2000);
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public void setPrimaryKey(final boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * @return the column's name in the file, or its name when none was set
     */
    public String getInternalName() {
        return this.internalName == null ? this.name : this.internalName;
    }

    public void setInternalName(final String internalName) {
        this.internalName = internalName;
    }
}
