/*
 * Tracks, for each lower-cased column name, the types that are still possible. Each non-blank
 * value removes the candidates it does not fit; the starting list is the types the options allow,
 * in TYPES order. getType reports the first survivor, so an earlier type such as int wins over
 * bigint or double. For example, after "7" and "3000000000", int fails Integer.parseInt and bigint
 * becomes the first survivor.
 */
package RalneRix;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Learns each column's type from its values: the first type, in the order of {@link #TYPES},
 * that every non-empty value fits; string when none does, unknown when no value was given.
 */
public class TypeDetector {
    static final String[] TYPES = { "bool", "int", "bigint", "double", "date", "datetime", "time" };

    private final TypeDetectionOptions options;

    private final Locale locale;

    private final HashMap<String, ArrayList<String>> candidates = new HashMap<String, ArrayList<String>>();

    public TypeDetector(final TypeDetectionOptions options) {
        this.options = options;
        // With no culture set, date and time patterns are read with Locale.ROOT.
        this.locale = options.culture == null ? Locale.ROOT : Locale.forLanguageTag(options.culture);
    }

    public void addValue(final String column, final String value) {
        // Blank values are skipped, so they neither create an entry nor remove types; a column
        // that only had blanks is reported as unknown.
        if (Strings.isBlank(value)) {
            return;
        }
        ArrayList<String> types = this.candidates.computeIfAbsent(column.toLowerCase(),
                k -> new ArrayList<String>(this.options.types));
        types.removeIf(type -> !fits(type, value.trim()));
    }

    public String getType(final String column) {
        ArrayList<String> types = this.candidates.get(column.toLowerCase());
        if (types == null) {
            return "unknown";
        }
        // An empty list means every candidate was ruled out by some value, so the column falls
        // back to string.
        return types.isEmpty() ? "string" : types.get(0);
    }

    private boolean fits(final String type, final String v) {
        try {
            switch (type) {
                case "bool":
                    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
                case "int":
                    Integer.parseInt(v);
                    return true;
                case "bigint":
                    Long.parseLong(v);
                    return true;
                case "double":
                    return v.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
                case "date":
                    return DateValue.read(v, this.options.dateFormats, DateValue.DATE_FORMATS, this.locale, LocalDate::from) != null;
                case "datetime":
                    return DateValue.read(v, new String[0], DateValue.DATETIME_FORMATS, this.locale, LocalDateTime::from) != null;
                // The default case handles "time", the last entry of TYPES.
                default:
                    return DateValue.read(v, this.options.timeFormats, DateValue.TIME_FORMATS, this.locale, LocalTime::from) != null;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
