package RalneRix;

/**
 * Value helpers of the operations.
 */
public final class Utils {
    private Utils() {
    }

    public static int toInt(final String s, final int defaultValue) {
        return Strings.parseInt(s, defaultValue);
    }

    public static boolean toBoolean(final String s, final boolean defaultValue) {
        return Strings.toBoolean(s, defaultValue);
    }

    public static boolean isEmpty(final String s) {
        return Strings.isNullOrEmpty(s);
    }

    public static String nvl(final String s, final String defaultValue) {
        return s == null ? defaultValue : s;
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        return Strings.equalsIgnoreCase(a, b);
    }

    public static String getMessage(final Exception e) {
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    /**
     * Copies every value of one row into another.
     *
     * @param keepExisting whether values the target has are kept
     */
    public static void copyParams(final Row from, final Row to, final boolean keepExisting) {
        for (String name : from.getNames()) {
            if (!keepExisting || to.get(name) == null) {
                to.set(name, from.get(name));
            }
        }
    }

    /**
     * @return the position of the name in the list, compared without regard to case, or -1
     */
    public static int indexOfIgnoreCase(final java.util.List<String> names, final String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
