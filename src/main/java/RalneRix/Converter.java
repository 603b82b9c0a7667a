package RalneRix;

import java.math.BigDecimal;

/**
 * Converts text to the value of a java.sql.Types code: dates, datetimes and times to a
 * {@link DateValue}, numbers and booleans to their Java types. Text that is no such value is
 * given back as it is.
 */
public class Converter {

    public Object convert(final String value, final int type, final int scale) {
        try {
            switch (type) {
                case java.sql.Types.DATE:
                case java.sql.Types.TIMESTAMP: return DateValue.parse(value, false, true);
                case java.sql.Types.TIME: return DateValue.parse(value, true, false);
                case java.sql.Types.INTEGER: return Integer.valueOf(value.trim());
                case java.sql.Types.BIGINT: return Long.valueOf(value.trim());
                case java.sql.Types.DOUBLE: return Double.valueOf(value.trim());
                case java.sql.Types.DECIMAL: return new BigDecimal(value.trim());
                case java.sql.Types.BOOLEAN: return Boolean.valueOf(value.trim());
                default: return value;
            }
        } catch (DataException | NumberFormatException e) {
            return value;
        }
    }
}
