package RalneRix;

/**
 * Something rows are read from.
 */
public interface Source {
}
