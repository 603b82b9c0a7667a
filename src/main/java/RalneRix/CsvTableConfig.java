package RalneRix;

/**
 * A table's settings: each is read from the table's config string, or else from the
 * connection's properties.
 */
public class CsvTableConfig {
    /** The table's file; blank when the table has none. */
    public String uri;

    public boolean includeRowNumber;

    public boolean includeResourceUri;

    public int rowScanDepth;

    public boolean sanitizeColumnNames;

    /** The configured column rows (MetadataDiscoveryURI), or null. */
    public MetadataSource metadataSource;

    public static CsvTableConfig load(final Context ctx, final String config, final Row properties)
            throws DataException {
        Row settings = new Row();
        Strings.parseSettings(config, settings, false);
        Utils.copyParams(properties, settings, true);
        CsvTableConfig c = new CsvTableConfig();
        c.uri = settings.get("uri");
        c.includeRowNumber = Strings.toBoolean(settings.get("UseRowNumbers"), false);
        c.includeResourceUri = Strings.toBoolean(Strings.withDefault(ctx.getParam("IncludeResourceColumns"),
                settings.get("IncludeResourceColumns")), false);
        c.rowScanDepth = Strings.parseInt(settings.get("RowScanDepth"), 100);
        c.sanitizeColumnNames = Strings.toBoolean(settings.get("UseSimpleColumnNames"), false);
        if (!Strings.isBlank(settings.get("MetadataDiscoveryURI"))) {
            c.metadataSource = new MetadataSource(Db.resolve(ctx.getParam("location"), settings.get("MetadataDiscoveryURI")));
        }
        return c;
    }
}
