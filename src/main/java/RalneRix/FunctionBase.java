package RalneRix;

/**
 * Base of the SQL functions.
 */
public abstract class FunctionBase {
}
