package RalneRix;

/**
 * A qualified name, catalog.schema.name, of a table or a procedure; or, made by
 * {@link #parse(String)}, the text of a statement to compile.
 */
public class Parser {
    private final String catalog;

    private final String schema;

    private final String name;

    private String text;

    public Parser(final String catalog, final String schema, final String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static Parser of(final String catalog, final String schema, final String name) {
        return new Parser(catalog, schema, name);
    }

    /**
     * @param text SQL text, may be empty
     * @return a parser that compiles the text
     */
    public static Parser parse(final String text) {
        Parser p = new Parser(null, null, null);
        p.text = text;
        return p;
    }

    /**
     * @return the statement of the text, or null for an empty text
     * @throws DataException when the text does not parse
     */
    public Statement compile() throws DataException {
        return Strings.isBlank(this.text) ? null : Query.parse(this.text).getStatement();
    }

    public String getCatalog() {
        return this.catalog;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return the schema, which owns a procedure
     */
    public String getOwner() {
        return this.schema;
    }

    /**
     * @return the catalog, the scope of a procedure
     */
    public String getScope() {
        return this.catalog;
    }
}
