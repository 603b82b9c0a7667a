package RalneRix;

/**
 * A catalog of a connection.
 */
public class Catalog {
    private final String name;

    public Catalog(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
