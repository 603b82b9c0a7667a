package RalneRix;

import java.math.BigDecimal;

/**
 * A constant: a string, a number or NULL (a null text).
 */
public class Literal extends Value {
    private final String text;

    public Literal(final String text) {
        this.text = text;
    }

    public String asString(final String defaultValue) {
        return this.text == null ? defaultValue : this.text;
    }

    @Override
    public Literal evaluate(final Row row) {
        return this;
    }

    /**
     * Compares as numbers when both texts are numbers, else as strings.
     *
     * @return the comparison, or null when either side is NULL
     */
    public Integer compareTo(final Literal other) {
        if (this.text == null || other.text == null) {
            return null;
        }
        try {
            return new BigDecimal(this.text.trim()).compareTo(new BigDecimal(other.text.trim()));
        } catch (NumberFormatException e) {
            return this.text.compareTo(other.text);
        }
    }
}
