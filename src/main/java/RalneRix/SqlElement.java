package RalneRix;

/**
 * An element of a parsed SQL statement.
 */
public interface SqlElement {
}
