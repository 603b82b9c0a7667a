/*
 * Static debug logging: each entry goes to standard output when logging is enabled and to the sink
 * when one is set, and both start off.
 */
package RalneRix;

/**
 * Application log writer.
 */
public class DebugLog {

    private static LogSink logSink = null;

    private static boolean logEnabled = false;

    /**
     * Logs a property.
     * @param prop log property
     * @param args arguments
     */
    public static void log(final String prop, final Object[] args) {
        if (DebugLog.logEnabled) {
            // The property name is left-aligned and padded to 30 characters.
            System.out.println(String.format("%1$-30s, %2$s", prop, formatArgs(args)));
        }

        if (DebugLog.logSink != null) {
            DebugLog.logSink.log(prop, args);
        }
    }

    /**
     * Formats like Arrays.toString: null gives "null", an empty array "[]", and {1, "a"} gives
     * "[1, a]".
     */
    public static String formatArgs(final Object[] args) {
        if (args == null) {
            return "null";
        } else {
            int iMax = args.length - 1;
            if (iMax == -1) {
                return "[]";
            }

            StringBuilder b = new StringBuilder();
            b.append('[');
            for (int i = 0;; i++) {
                b.append(args[i]);
                if (i == iMax) {
                    return b.append(']').toString();
                }
                b.append(", ");
            }
        }
    }
}
