package RalneRix;

/**
 * The tables of a FROM clause.
 */
public class FromClause {
    private final Statement statement;

    private final ObjectList<Parser> tables = new ObjectList<Parser>();

    /**
     * @param statement the statement the clause belongs to, or null
     */
    public FromClause(final Statement statement) {
        this.statement = statement;
    }

    public ObjectList<Parser> getTables() {
        return this.tables;
    }
}
