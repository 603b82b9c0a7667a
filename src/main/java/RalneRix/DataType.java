package RalneRix;

/**
 * The SQL type of a column definition.
 */
public class DataType {
    public static final DataType VARCHAR = new DataType(java.sql.Types.VARCHAR);

    private final int code;

    public DataType(final int code) {
        this.code = code;
    }

    /**
     * @return the java.sql.Types code
     */
    public int getCode() {
        return this.code;
    }
}
