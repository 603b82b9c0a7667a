/*
 * Parses DELETE, an optional FROM, the table name and an optional WHERE condition, then calls
 * SqlParsing.finish; clone copies the statement into a new one.
 */
package RalneRix;

/**
 * DELETE FROM table [WHERE condition].
 */
public class DeleteStatement extends Statement {

    public DeleteStatement(final JdbcConnection connection) {
        super(connection);
    }

    public DeleteStatement(final TokenStream parser, final JdbcConnection connection) throws DataException {
        super(connection);
        parser.expect("DELETE");
        // Both DELETE t and DELETE FROM t are accepted.
        if (parser.peek().is("FROM")) {
            parser.advance();
        }
        parseTableName(parser);
        setWhere(SqlParsing.parseWhere(parser, this));
        SqlParsing.finish(this, parser);
    }

    @Override
    public Object clone() {
        // The copy is created with a null connection before copyFrom fills it from this statement.
        DeleteStatement dolly = new DeleteStatement(null);
        dolly.copyFrom(this);
        return dolly;
    }
}
