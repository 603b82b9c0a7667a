/*
 * Checked exception for engine failures, built from a message and, optionally, its cause.
 */
package RalneRix;

/**
 * The engine's checked exception.
 */
public class DataException extends Exception {
    public DataException(final String message) {
        super(message);
    }

    public DataException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
