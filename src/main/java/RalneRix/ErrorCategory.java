package RalneRix;

/**
 * What an error is about.
 */
public enum ErrorCategory {
    METADATA
}
