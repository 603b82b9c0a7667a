/*
 * Formats message text by argument index, returns text unchanged, or wraps it in a DataException.
 */
package RalneRix;

/**
 * Message texts. Arguments replace {0}, {1}, ... literally, so quotes stay as written.
 */
public final class Messages {
    private Messages() {
    }

    public static String format(final String pattern, final Object[] args) {
        String text = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            // Every occurrence is replaced: "{0} and {0}" with ["a"] gives "a and a"; null args
            // leave the pattern as is.
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }

    public static String message(final String text) {
        return text;
    }

    public static DataException error(final String text) {
        return new DataException(text);
    }
}
