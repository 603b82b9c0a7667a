/*
 * Returns the char code of the first argument's first character as text, e.g. "A" gives "65";
 * absent, null or empty input gives "0".
 */
package RalneRix;

/**
 * Concrete class implementation of the ascii function.
 */
public class AsciiFunction extends FunctionBase implements ScalarFunction {
    @Override
    public String evaluate(final String[] values) throws DataException {
        if ((values.length > 0) && (values[0] != null) && !values[0].isEmpty()) {
            char c = values[0].charAt(0);
            return ((int) c) + "";
        }

        return "0";
    }
}
