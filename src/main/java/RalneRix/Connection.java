package RalneRix;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's connection: its properties, catalog and schema, id and listener.
 */
public class Connection implements PropertySource, JdbcConnection {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final Row properties = new Row();

    private final String id = String.valueOf(IDS.incrementAndGet());

    private final Props props = new Props();

    private final Table table = new Table(this);

    private final Converter converter = new Converter();

    private Listener listener;

    public Connection(final Map<?, ?> properties) {
        for (Map.Entry<?, ?> e : properties.entrySet()) {
            this.properties.set(e.getKey().toString(), String.valueOf(e.getValue()));
        }
    }

    @Override
    public String getProperty(final String name) {
        return this.properties.get(name);
    }

    public Row getProperties() {
        return this.properties;
    }

    public String getCatalog() {
        return "CSV";
    }

    public String getSchema() {
        return "CSV";
    }

    /**
     * @return the folder of the tables: Location, or the working directory
     */
    public String getLocation() {
        return Strings.withDefault(getProperty("Location"), new File("").getAbsolutePath());
    }

    @Override
    public Listener getListener() {
        return this.listener;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public String getId() {
        return this.id;
    }

    /**
     * @return the properties operations keep on this connection between runs
     */
    public Props getProps() {
        return this.props;
    }

    /**
     * Records that an operation used a resource, such as "diskio".
     */
    public void registerUsage(final String resource, final String operation) {
        this.props.put("usage:" + resource, operation);
    }

    public Table getTable() {
        return this.table;
    }

    public Converter getConverter() {
        return this.converter;
    }

    /**
     * @param pattern a catalog name, or null for all
     */
    public Catalog[] listCatalogs(final String pattern) {
        return pattern == null || pattern.equalsIgnoreCase(getCatalog()) ? new Catalog[] { new Catalog(getCatalog()) }
                : new Catalog[0];
    }
}
