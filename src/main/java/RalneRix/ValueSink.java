package RalneRix;

/**
 * The interface defining where values are put.
 *
 */
public interface ValueSink {
    // Puts a string value of the given type
    void putString(int type, String value);

    // Puts directly in the sink
    void putBytes(String name, byte[] value);
}
