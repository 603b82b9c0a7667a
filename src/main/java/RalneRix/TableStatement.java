/*
 * Parses an INSERT: an optional INTO, a table name, a parenthesized column list, then VALUES with
 * one expression per listed column. The values are paired with the columns by position as
 * ColumnRef entries, and the statement must end after the closing parenthesis.
 */
package RalneRix;

/**
 * INSERT INTO table (columns) VALUES (values).
 */
public class TableStatement extends Statement {

    public TableStatement(final JdbcConnection connection) {
        super(connection);
    }

    public TableStatement(final TokenStream parser, final JdbcConnection connection) throws DataException {
        super(connection);
        parser.expect("INSERT");
        if (parser.peek().is("INTO")) {
            parser.advance();
        }
        parseTableName(parser);
        parser.expect(Token.LEFT_PAREN.text);
        ObjectList<ColumnDef> names = SqlParsing.parseColumnList(parser, this);
        parser.expect(Token.RIGHT_PAREN.text);
        parser.expect("VALUES");
        parser.expect(Token.LEFT_PAREN.text);
        ObjectList<ColumnDef> columns = new ObjectList<ColumnDef>();
        // The loop runs once per listed column, so VALUES needs exactly as many comma-separated
        // expressions. With "(a,b) VALUES (1)", expect(",") finds ')' and fails; an extra value
        // fails at the closing-parenthesis expect.
        for (ColumnDef name : names) {
            if (!columns.isEmpty()) {
                parser.expect(",");
            }
            columns.add(new ColumnRef(null, name.getName(), SqlParsing.parseExpression(parser, this)));
        }
        parser.expect(Token.RIGHT_PAREN.text);
        setColumns(columns);
        SqlParsing.finish(this, parser);
    }

    @Override
    public Object clone() {
        TableStatement dolly = new TableStatement(null);
        dolly.copyFrom(this);
        return dolly;
    }
}
