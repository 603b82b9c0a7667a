/*
 * Builds DataException instances from messages or causes. unsupported does exactly what
 * fromMessage does.
 */
package RalneRix;

/**
 * Makes the engine's exceptions.
 */
public final class DataErrors {
    private DataErrors() {
    }

    public static DataException fromMessage(final Message message) {
        return new DataException(message.getText());
    }

    public static DataException unsupported(final Message message) {
        return fromMessage(message);
    }

    public static DataException wrap(final Exception cause, final Message message) {
        return new DataException(message.getText(), cause);
    }

    public static DataException fromException(final Exception cause) {
        // An existing DataException is returned unchanged, so it is never nested. Other causes
        // take their message from Utils.getMessage.
        return cause instanceof DataException ? (DataException) cause : new DataException(Utils.getMessage(cause), cause);
    }
}
