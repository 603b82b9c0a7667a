package RalneRix;

/**
 * A function that gives one value for its arguments.
 */
public interface ScalarFunction {
    String evaluate(String[] values) throws DataException;
}
