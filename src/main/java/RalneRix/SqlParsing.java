/*
 * Recursive-descent helpers that read parts of a statement from a TokenStream. Each one consumes
 * the tokens it recognises and leaves the stream at the next token. WHERE conditions give OR lower
 * precedence than AND: parseOr calls parseAnd, parseAnd calls parseCondition, and parseCondition
 * goes back to parseOr for parenthesized groups, which builds left-nested CompoundCondition trees.
 * Operands become literals or column references, and a comparison wraps two operands in an
 * Expression.
 */
package RalneRix;

/**
 * The parsing steps that statements share.
 */
public final class SqlParsing {
    private SqlParsing() {
    }

    /**
     * Reads [catalog.][schema.]name; the name is empty when the statement has ended.
     */
    public static Parser parseTableName(final TokenStream parser, final int options) throws DataException {
        // The first token fills the name slot. If the next token is ';', nothing is consumed and
        // the name stays empty; at the end of the stream the empty END token also gives an empty
        // name.
        String[] parts = { null, null, parser.peek().is(";") ? "" : parser.advance().text };
        while (parser.peek().is(".")) {
            parser.advance();
            // Each dot shifts the parts left: for "a.b.c" the parts go from {null,null,a} to
            // {null,a,b} to {a,b,c}, so catalog is a, schema is b and name is c. A plain "t"
            // leaves catalog and schema null.
            parts[0] = parts[1];
            parts[1] = parts[2];
            parts[2] = parser.advance().text;
        }
        return Parser.of(parts[0], parts[1], parts[2]);
    }

    /**
     * @return the table the statement writes
     */
    public static TargetTable parseTarget(final TokenStream parser, final Statement statement) {
        return new TargetTable(statement.tableRef);
    }

    /**
     * Reads the comma-separated tables of a FROM clause, whose keyword is already read.
     */
    public static void parseFrom(final JdbcConnection connection, final FromClause from, final TokenStream parser)
            throws DataException {
        do {
            // The first pass reads a table directly; each later pass first skips the comma that
            // the loop condition found.
            if (!from.getTables().isEmpty()) {
                parser.advance();
            }
            from.getTables().add(parseTableName(parser, 0));
        } while (parser.peek().is(","));
    }

    /**
     * @return the condition after WHERE, or null when no WHERE follows
     */
    public static WhereClause parseWhere(final TokenStream parser, final Statement statement) throws DataException {
        if (!parser.peek().is("WHERE")) {
            return null;
        }
        parser.advance();
        return parseOr(parser, statement);
    }

    private static WhereClause parseOr(final TokenStream parser, final Statement statement) throws DataException {
        WhereClause left = parseAnd(parser, statement);
        while (parser.peek().is("OR")) {
            parser.advance();
            // Folding to the left makes "a OR b OR c" parse as ((a OR b) OR c); parseAnd builds
            // AND chains the same way.
            left = new CompoundCondition(left, LogicalOperator.Or, parseAnd(parser, statement));
        }
        return left;
    }

    private static WhereClause parseAnd(final TokenStream parser, final Statement statement) throws DataException {
        WhereClause left = parseCondition(parser, statement);
        while (parser.peek().is("AND")) {
            parser.advance();
            left = new CompoundCondition(left, LogicalOperator.And, parseCondition(parser, statement));
        }
        return left;
    }

    private static WhereClause parseCondition(final TokenStream parser, final Statement statement) throws DataException {
        if (parser.peek().is(Token.LEFT_PAREN.text)) {
            parser.advance();
            WhereClause inner = parseOr(parser, statement);
            parser.expect(Token.RIGHT_PAREN.text);
            return inner;
        }
        Token start = parser.peek();
        Value value = parseExpression(parser, statement);
        // A bare column or literal is rejected, because only a comparison counts as a condition.
        // The first token was saved before parsing so the error can name it.
        if (!(value instanceof Expression)) {
            throw parser.syntaxError(Messages.format("Expected a condition but found '{0}'.", new Object[] { start.text }));
        }
        return (Expression) value;
    }

    /**
     * Fails unless the statement ends here (a trailing ';' is allowed).
     */
    public static void finish(final Statement statement, final TokenStream parser) throws DataException {
        if (parser.peek().is(";")) {
            parser.advance();
        }
        // After the optional ';', the stream must be at its empty END token. A quoted '' also has
        // empty text, so the quoted flag keeps it from passing as the end.
        if (!parser.peek().text.isEmpty() || parser.peek().quoted) {
            throw parser.syntaxError(Messages.format("Incorrect syntax near '{0}'.", new Object[] { parser.peek().text }));
        }
    }

    /**
     * Reads comma-separated column names, each * or [table.]name.
     */
    public static ObjectList<ColumnDef> parseColumnList(final TokenStream parser, final Statement statement)
            throws DataException {
        ObjectList<ColumnDef> columns = new ObjectList<ColumnDef>();
        do {
            if (!columns.isEmpty()) {
                parser.advance();
            }
            Token t = parser.advance();
            // Quoted strings, numbers and symbols other than * are refused as column names.
            if (!t.is("*") && !t.isName()) {
                throw parser.syntaxError(Messages.format("Expected column name but found '{0}'.", new Object[] { t.text }));
            }
            columns.add(parseColumnRef(parser, t));
        } while (parser.peek().is(","));
        return columns;
    }

    public static boolean isSelect(final TokenStream parser) {
        return parser.peek().is("SELECT");
    }

    public static SelectStatement parseSelect(final TokenStream parser, final JdbcConnection connection)
            throws DataException {
        return new SelectStatement(parser, connection);
    }

    /**
     * Reads a value, or a comparison of two values.
     */
    public static Value parseExpression(final TokenStream parser, final Statement statement) throws DataException {
        Value left = parseOperand(parser);
        // Quoted tokens are mapped to empty text, so a string literal such as '=' is never taken
        // as an operator. When no operator is found, the operand is returned alone.
        ComparisonOperator op = ComparisonOperator.of(parser.peek().quoted ? "" : parser.peek().text);
        if (op == null) {
            return left;
        }
        String opText = parser.advance().text;
        return new Expression(left, opText, parseOperand(parser));
    }

    private static Value parseOperand(final TokenStream parser) throws DataException {
        Token t = parser.advance();
        if (t.quoted || t.isNumber()) {
            return new Literal(t.text);
        }
        // A minus followed by a number is folded into one negative literal, so "- 5" gives "-5". A
        // minus before anything else falls through to the syntax error.
        if (t.is("-") && parser.peek().isNumber()) {
            return new Literal("-" + parser.advance().text);
        }
        // NULL is checked before isName, which would otherwise treat it as a column name.
        if (t.is("NULL")) {
            return new Literal(null);
        }
        if (t.isName()) {
            return parseColumnRef(parser, t);
        }
        throw parser.syntaxError(Messages.format("Incorrect syntax near '{0}'.", new Object[] { t.text }));
    }

    private static ColumnRef parseColumnRef(final TokenStream parser, final Token first) {
        // "t.col" gives table t and column col, and "col" gives a null table. The third argument
        // is always null here.
        if (!parser.peek().is(".")) {
            return new ColumnRef(null, first.text, null);
        }
        parser.advance();
        return new ColumnRef(first.text, parser.advance().text, null);
    }
}
