/*
 * Produces one metadata row per CSV column of a table. execute loads the CSV settings, then either
 * names the columns Col0..ColN-1 from a ColumnCount input or calls discoverColumns.
 * discoverColumns either copies rows from a configured metadata source or runs a ReadOperation
 * with this object as the row handler. onRow takes the header names from the first row and, when
 * typing is on, feeds row values to a TypeDetector. produceColumns then emits the rows with
 * detected types or "string".
 */
package RalneRix;

import java.util.ArrayList;

/**
 * Object that discovers and returns column metadata information about this CSV file.
 */
public class CsvColumnMetadata implements Operation, RowHandler {

    /**
     * Loaded at the start of execute and read by discoverColumns and produceColumns.
     */
    private CsvTableConfig settings;

    private TypeDetector typeDetector;

    /**
     * Both flags stay false on the ColumnCount path, so that path reports every column as
     * "string"; discoverColumns sets one of them unless it returns early for a metadata source.
     */
    private boolean untyped;

    private boolean typed;

    private String typeDetectionScheme;

    /**
     * Null until the names are known; onRow uses null to recognise the first row, and
     * discoverColumns produces columns only once this has been set.
     */
    private ArrayList<String> columnNames;

    /**
     * ctor.
     */
    public CsvColumnMetadata() {
        this.untyped = false;
        this.typed = false;
    }

    @Override
    public void execute(final Context ctx) throws DataException {
        this.settings = CsvTableConfig.load(ctx, ctx.getConfig(), ((Connection) ctx.getObject(
                "connection")).getProperties());

        // Get the type detection scheme, if any.
        this.typeDetectionScheme = Strings.ifEmpty(ctx.getInput("TypeDetectionScheme"),
                "RowScan");

        // Get the table
        Connection conn = (Connection) ctx.getObject("connection");

        TableInfo table = Db.getTable(conn, Strings
            .ifEmpty(ctx.getInput("CatalogName"), conn.getCatalog()), Strings
            .ifEmpty(ctx.getInput("SchemaName"), conn.getSchema()), ctx
            .getInput("TableName"), true, true);

        // A ColumnCount scheme never reads the file: with ColumnCount 3 the names are Col0, Col1,
        // Col2, followed by _ResourceURI and RowNumber when those settings are on.
        if (Strings.equalsIgnoreCase(this.typeDetectionScheme,
                "ColumnCount")) {
            this.columnNames = new ArrayList<String>();

            int columnCount = Strings.parseInt(ctx.getInput("ColumnCount"), 10);

            for (int i = 0; i < columnCount; i++) {
                this.columnNames.add("Col" + i);
            }

            // If include resource id is enabled
            if (this.settings.includeResourceUri) {
                this.columnNames.add("_ResourceURI");
            }

            // If include row number is enabled
            if (this.settings.includeRowNumber) {
                this.columnNames
                        .add("RowNumber");
            }

            // "Produce" the columns.
            this.produceColumns(ctx, this.columnNames, table);
        } else {
            this.discoverColumns(ctx, table);
        }
    }

    private void discoverColumns(final Context ctx, final TableInfo table)
            throws DataException {
        // Without a URI there is no file to scan, so the table is reported as not found.
        if (Strings.isBlank(this.settings.uri)) {
            throw ExceptionFactory.create(ErrorBuilder.format("A table could not be found that matches {0}.",
                    table.getName()).withCategory(ErrorCategory.METADATA)
                    .build());
        }

        // If resource is configured, proxy the metadata request

        // Configured resource
        if ((this.settings.metadataSource != null)
                && (!this.settings.metadataSource.getColumnRows().isEmpty())) {
            // Rows from a configured metadata source are passed through as they are, with only the
            // table identity and the view read-only flag added, and no file is read.
            ArrayList<Row> proxyRows = this.settings.metadataSource.getColumnRows();
            boolean isView = Strings
                    .equalsIgnoreCase(table.getType(), "VIEW");

            // Process resources
            for (Row m : proxyRows) {
                // getValue from properties list
                Row r = ctx.getOutputRow();

                // Clear rows.
                r.clear("*");

                for (String property : m.getNames()) {
                    r.set(property, m.get(property));
                }

                r.set("TableName", table.getName());
                r.set("BaseSchemaName", table.getSchema());
                r.set("BaseCatalogName", table.getCatalog());
                if (isView) {
                    r.set("IsReadOnly", "true");
                }

                ctx.pushRow();
            }

            return;
        }

        // No type detection
        if (Strings.equalsIgnoreCase(this.typeDetectionScheme,
                "None")) {
            // With scheme None no detector is created, and onRow only needs the header row.
            this.untyped = true;
        } else {
            this.typed = true;
            TypeDetectionOptions opts = new TypeDetectionOptions();

            // Initialize the preferred type order by compatibility.
            opts.setIgnoredTypes(ctx.getInput("ignoretypes"));

            // Check for preferred date time formats
            String dateFormats = ctx.getInput("PreferredDateFormats");

            if (!Strings.isNullOrEmpty(dateFormats)) {
                // Entries are split on ';', e.g. "yyyy-MM-dd;dd/MM/yyyy" gives two formats.
                opts.dateFormats = Strings.split(dateFormats, true, ";");
            }

            String timeFormats = ctx.getInput("PreferredTimeFormats");

            if (!Strings.isNullOrEmpty(timeFormats)) {
                opts.timeFormats = Strings.split(timeFormats, true, ";");
            }

            String culture = ctx.getInput("culture");
            if (!Strings.isNullOrEmpty(culture)) {
                opts.culture = culture;
            }

            this.typeDetector = new TypeDetector(opts);
        }
        
        Row params = ctx.newRow();
        Strings.parseSettings(ctx.getConfig(), params, false);
        
        params.set("pushempty", "true");
        
        // Typed scans read at most rowScanDepth rows when it is positive and set no limit
        // otherwise; untyped scans read one row, which is enough for the headers.
        if (this.settings.rowScanDepth > 0 && !this.untyped) {
            params.set("limit", this.settings.rowScanDepth + "");
        } else if (this.untyped) {
            params.set("limit", "1");
        }

        // Passes this object as the row handler, so the rows read arrive through onRow, which
        // fills columnNames.
        ctx.invoke(new ReadOperation(), params, this, ctx
            .newRow());

        // columnNames stays null if the read delivered no rows, and then no column rows are
        // output.
        if (this.columnNames != null) {
            // Produce columns.
            this.produceColumns(ctx, this.columnNames, table);
        }
    }

    @Override
    public void onRow(final Row row) throws DataException {
        // The first row's content is parsed as CSV to get the header names; in a typed scan the
        // same row's values are then also added to the detector, while an untyped scan stops here.
        if (this.columnNames == null) {
            CsvReader csvReader = new CsvReader(row.getContent());

            // Read the headers
            csvReader.readHeaders();
            this.columnNames = (ArrayList) csvReader.getHeaders();

            if (!this.typed) {
                return;
            }
        }

        // Each later row adds one value per header name, so the detector sees every column's
        // values.
        for (String colName : this.columnNames) {
            this.typeDetector.addValue(colName, row.get(colName));
        }
    }

    private void produceColumns(final Context ctx, final ArrayList<String> columns,
            final TableInfo table) throws DataException {
        boolean isView = Strings.equalsIgnoreCase(
                table.getType(), "VIEW");

        // Produce the columns.
        for (String column : columns) {
            // Blank header names are skipped and produce no row.
            if (Strings.isNullOrEmpty(column)) {
                continue;
            }

            // Clearing the output row first keeps fields set for a previous column, such as
            // IsReadOnly or @isschema, from carrying into this one.
            Row r = ctx.getOutputRow();

            // Clear row data.
            r.clear("*");

            ctx.setOutput("ColumnName",
                    (this.settings.sanitizeColumnNames ? Strings.sanitizeName(column)
                            : column));
            ctx.setOutput("TableName", table.getName());
            ctx.setOutput("BaseSchemaName", table.getSchema());
            ctx.setOutput("BaseCatalogName", table.getCatalog());
            // Only a column named RowNumber, in any letter case, is marked as a key.
            ctx.setOutput(
                    "IsKey",
                    Strings
                            .formatBoolean(Strings
                                    .equalsIgnoreCase(column, "RowNumber")));

            String type = "string";

            // Detector types map to CSV types: "unknown" becomes "string" and "currency" becomes
            // "decimal", so a column detected as currency is reported as decimal; other names pass
            // through unchanged.
            if (this.typed) {
                type = this.typeDetector.getType(column);

                // Convert the types to CSV types
                if (Strings.equalsIgnoreCase(type, "unknown")) {
                    type = "string";
                } else if (Strings.equalsIgnoreCase(type, "currency")) {
                    type = "decimal";
                }
            }

            ctx.setOutput("DataTypeName", type);
            ctx.setOutput("Description",
                    "This is a generated column, no description is available.");
            ctx.setOutput("other:uri",
                    ctx.getInput("other:uri"));
            ctx.setOutput("other:internalname", column);

            // Special case for _ResourceURI special column.
            if (this.settings.includeResourceUri
                    && Strings.equalsIgnoreCase(
                            "_ResourceURI", column)) {
                // The _ResourceURI column gets @isschema, Required false, IsReadOnly true and its
                // own description in place of the generic one.
                ctx.setOutput("@isschema", "true");
                ctx.setOutput("Required", "false");
                ctx.setOutput("IsReadOnly", "true");
                ctx.setOutput("Description", "The URI of the CSV Resource.");
            }

            // Every column of a view is read-only.
            if (isView) {
                ctx.setOutput("IsReadOnly", "true");
            }

            ctx.pushRow();
        }
    }

    @Override
    public String getDescription() {
        return null;
    }
}
