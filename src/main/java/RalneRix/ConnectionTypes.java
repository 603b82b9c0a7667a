package RalneRix;

/**
 * Reads the ConnectionType property.
 */
public final class ConnectionTypes {
    private ConnectionTypes() {
    }

    /**
     * @return the type named (without regard to case), Local when unset or unknown
     */
    public static ConnectionType parse(final String name) {
        for (ConnectionType type : ConnectionType.values()) {
            if (type.name().equalsIgnoreCase(Strings.withDefault(name, "").trim())) {
                return type;
            }
        }
        return ConnectionType.Local;
    }
}
