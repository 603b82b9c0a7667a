package RalneRix;

/**
 * Turns any exception into the engine's.
 */
public final class Exceptions {
    private Exceptions() {
    }

    public static DataException wrap(final Exception e) {
        return DataErrors.fromException(e);
    }
}
