/*
 * Reads a SELECT from a shared token stream in a fixed order: the column list, an optional FROM
 * clause, then an optional WHERE condition. Each part is stored on the inherited Statement fields.
 */
package RalneRix;

/**
 * SELECT columns FROM table [WHERE condition].
 */
public class SelectStatement extends Statement {

    public SelectStatement(final JdbcConnection connection) {
        super(connection);
    }

    /**
     * Parses a SELECT statement; the tokens after it are left to the caller.
     */
    public SelectStatement(final TokenStream parser, final JdbcConnection connection) throws DataException {
        super(connection);
        parser.expect("SELECT");
        setColumns(SqlParsing.parseColumnList(parser, this));
        if (parser.peek().is("FROM")) {
            parser.advance();
            FromClause from = new FromClause(this);
            SqlParsing.parseFrom(connection, from, parser);
            // When FROM lists several tables, only the first one becomes the statement's table
            // name and reference.
            this.tableName = from.getTables().get(0).getName();
            this.tableRef = from.getTables().get(0);
        }
        setWhere(SqlParsing.parseWhere(parser, this));
    }

    @Override
    public Object clone() {
        // The copy starts without a connection; copyFrom then sets the connection and all other
        // fields from this statement.
        SelectStatement dolly = new SelectStatement(null);
        dolly.copyFrom(this);
        return dolly;
    }
}
