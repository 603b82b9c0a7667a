package RalneRix;

/**
 * String helpers of the engine.
 */
public final class Strings {
    private Strings() {
    }

    public static boolean isNullOrEmpty(final String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(final String s) {
        return s == null || s.trim().isEmpty();
    }
}
