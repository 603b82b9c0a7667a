package RalneRix;

/**
 * The connection a statement is parsed for.
 */
public interface JdbcConnection {
}
