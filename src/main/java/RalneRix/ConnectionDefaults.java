package RalneRix;

/**
 * The defaults of the connection properties that operations need.
 */
public final class ConnectionDefaults {
    private ConnectionDefaults() {
    }

    /**
     * Without a Location property the tables are read from the working directory.
     */
    public static void apply(final Context host, final Row data, final Connection connection) {
        if (Strings.isBlank(data.get("location")) && Strings.isBlank(connection.getProperty("Location"))) {
            data.set("location", connection.getLocation());
        }
    }
}
