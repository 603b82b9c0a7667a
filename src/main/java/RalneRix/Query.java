package RalneRix;

/**
 * SQL text parsed into a statement, or for EXEC into a procedure name and its arguments.
 */
public class Query {
    private Command command;

    private Statement statement;

    private Parser procedure;

    private final Row arguments = new Row();

    /**
     * @param sql one SQL statement
     * @return the parsed query
     * @throws DataException when the text does not parse
     */
    public static Query parse(final String sql) throws DataException {
        Query q = new Query();
        TokenStream parser = new TokenStream(sql);
        Token first = parser.peek();
        try {
            if (first.is("SELECT")) {
                q.command = Command.SELECT;
                q.statement = SqlParsing.parseSelect(parser, null);
                SqlParsing.finish(q.statement, parser);
            } else if (first.is("INSERT")) {
                q.command = Command.INSERT;
                q.statement = new TableStatement(parser, null);
            } else if (first.is("UPDATE")) {
                q.command = Command.UPDATE;
                q.statement = new UpdateStatement(parser, null);
            } else if (first.is("DELETE")) {
                q.command = Command.DELETE;
                q.statement = new DeleteStatement(parser, null);
            } else if (first.is("EXEC") || first.is("EXECUTE")) {
                q.command = Command.EXEC;
                q.parseExec(parser);
            } else {
                throw parser.syntaxError(Messages.format("Incorrect syntax near '{0}'.", new Object[] { first.text }));
            }
        } catch (DataException e) {
            throw e;
        } catch (Exception e) {
            throw new DataException(e.getMessage(), e);
        }
        if (q.statement != null) {
            q.statement.text = sql;
        }
        return q;
    }

    // EXEC [catalog.][schema.]name [@param = value, ...]
    private void parseExec(final TokenStream parser) throws DataException {
        parser.advance();
        this.procedure = SqlParsing.parseTableName(parser, 0);
        while (parser.peek().text.startsWith("@") && !parser.peek().quoted) {
            String name = parser.advance().text.substring(1);
            parser.expect("=");
            this.arguments.set(name, SqlParsing.parseExpression(parser, null).evaluate().asString(null));
            if (parser.peek().is(",")) {
                parser.advance();
            }
        }
        SqlParsing.finish(null, parser);
    }

    public Statement getStatement() {
        return this.statement;
    }

    public Command getCommand() {
        return this.command;
    }

    /**
     * @return the procedure an EXEC names
     */
    public Parser getProcedure() {
        return this.procedure;
    }

    /**
     * @return the arguments an EXEC gives, by name without the '@'
     */
    public Row getArguments() {
        return this.arguments;
    }
}
