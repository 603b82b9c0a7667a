package RalneRix;

/**
 * Where connection properties are read.
 */
public interface PropertySource {
    String getProperty(String name);

    Listener getListener();
}
