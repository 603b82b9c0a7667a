package RalneRix;

/**
 * The kind of a parsed statement.
 */
public enum Command {
    SELECT, INSERT, UPDATE, DELETE, EXEC
}
