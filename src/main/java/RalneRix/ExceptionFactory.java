package RalneRix;

/**
 * Makes a {@link DataException} from a built message.
 */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static DataException create(final Message message) {
        return DataErrors.fromMessage(message);
    }
}
