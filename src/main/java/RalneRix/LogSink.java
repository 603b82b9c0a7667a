package RalneRix;

/**
 * Receives the entries of {@link DebugLog}.
 */
public interface LogSink {
    void log(String prop, Object[] args);
}
