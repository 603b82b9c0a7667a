package RalneRix;

/**
 * Builds a {@link Message} from a pattern and its arguments.
 */
public class ErrorBuilder extends Message.Builder {

    public static ErrorBuilder format(final String pattern, final Object... args) {
        ErrorBuilder b = new ErrorBuilder();
        b.text(pattern, args);
        return b;
    }

    public ErrorBuilder withCategory(final ErrorCategory category) {
        this.category = category;
        return this;
    }
}
