package RalneRix;

import java.util.ArrayList;
import java.util.Vector;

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

    public static String ifEmpty(final String s, final String defaultValue) {
        return isNullOrEmpty(s) ? defaultValue : s;
    }

    public static String withDefault(final String s, final String defaultValue) {
        return isBlank(s) ? defaultValue : s;
    }

    public static boolean isEqual(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(final String a, final String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * @return true for true, yes, on or 1, false for false, no, off or 0, else the default
     */
    public static boolean toBoolean(final String s, final boolean defaultValue) {
        String v = isBlank(s) ? "" : s.trim().toLowerCase();
        if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) {
            return true;
        }
        if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static String boolToString(final boolean b) {
        return b ? "true" : "false";
    }

    public static String formatBoolean(final boolean b) {
        return boolToString(b);
    }

    public static int parseInt(final String s, final int defaultValue) {
        try {
            return isBlank(s) ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Splits on a separator, leaving out empty parts.
     */
    public static String[] split(final String s, final boolean trim, final String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : s.split(java.util.regex.Pattern.quote(separator))) {
            part = trim ? part.trim() : part;
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits name=value; pairs into names and values.
     */
    public static void splitPairs(final String s, final Vector<String> names, final Vector<String> values) {
        for (String pair : split(s, true, ";")) {
            int eq = pair.indexOf('=');
            names.add((eq < 0 ? pair : pair.substring(0, eq)).trim());
            values.add(eq < 0 ? "" : pair.substring(eq + 1).trim());
        }
    }

    /**
     * Sets the name=value; pairs of a settings string on a row.
     *
     * @param keepExisting whether values the row has are kept
     */
    public static void parseSettings(final String settings, final Row row, final boolean keepExisting) {
        Vector<String> names = new Vector<String>();
        Vector<String> values = new Vector<String>();
        splitPairs(settings == null ? "" : settings, names, values);
        for (int i = 0; i < names.size(); i++) {
            if (!keepExisting || row.get(names.get(i)) == null) {
                row.set(names.get(i), values.get(i));
            }
        }
    }

    /**
     * @return the name with every character but letters, digits and _ left out
     */
    public static String sanitizeName(final String name) {
        return name.replaceAll("[^\\p{L}\\p{N}_]", "");
    }
}
