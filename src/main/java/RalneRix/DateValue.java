package RalneRix;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;
import java.util.Locale;

/**
 * A date, datetime or time value read from text.
 */
public class DateValue {
    static final String[] DATE_FORMATS = { "yyyy-MM-dd", "MM/dd/yyyy", "yyyy/MM/dd" };

    static final String[] DATETIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm", "MM/dd/yyyy HH:mm:ss" };

    static final String[] TIME_FORMATS = { "HH:mm:ss", "HH:mm" };

    /** A LocalDateTime, or a LocalTime for a time of day. */
    private final TemporalAccessor value;

    private DateValue(final TemporalAccessor value) {
        this.value = value;
    }

    /**
     * @return the text read by the first pattern, of the preferred then the default ones, that
     *         reads all of it; null when none does
     */
    static <T> T read(final String text, final String[] preferred, final String[] defaults, final Locale locale,
            final TemporalQuery<T> query) {
        for (String[] patterns : new String[][] { preferred, defaults }) {
            for (String pattern : patterns) {
                try {
                    return DateTimeFormatter.ofPattern(pattern, locale).parse(text, query);
                } catch (DateTimeParseException | IllegalArgumentException e) {
                    // try the next pattern
                }
            }
        }
        return null;
    }

    /**
     * @param text the text to read
     * @param timeOnly whether the text is a time of day
     * @param dateAllowed whether a date without a time is accepted
     * @return the value
     * @throws DataException when the text is no such value
     */
    public static DateValue parse(final String text, final boolean timeOnly, final boolean dateAllowed)
            throws DataException {
        String[] none = new String[0];
        TemporalAccessor v = timeOnly ? read(text.trim(), none, TIME_FORMATS, Locale.ROOT, LocalTime::from)
                : read(text.trim(), none, DATETIME_FORMATS, Locale.ROOT, LocalDateTime::from);
        if (v == null && dateAllowed) {
            LocalDate d = read(text.trim(), none, DATE_FORMATS, Locale.ROOT, LocalDate::from);
            v = d == null ? null : d.atStartOfDay();
        }
        if (v == null) {
            throw new DataException(Messages.format("The value '{0}' is not a valid date.", new Object[] { text }));
        }
        return new DateValue(v);
    }

    public String format(final String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(this.value);
    }

    /**
     * @param type the java.sql.Types code of the column
     * @return the value as a java.sql.Date, Timestamp or Time
     */
    public Object toSqlValue(final int type) {
        if (this.value instanceof LocalTime) {
            return java.sql.Time.valueOf((LocalTime) this.value);
        }
        LocalDateTime dt = (LocalDateTime) this.value;
        return type == java.sql.Types.DATE ? java.sql.Date.valueOf(dt.toLocalDate()) : java.sql.Timestamp.valueOf(dt);
    }
}
