/*
 * Parses an SQL UPDATE from a token stream into a table reference, column definitions and an
 * optional target, FROM tables, WHERE condition or source SELECT. Two forms are read: SET col =
 * expr, ... followed by FROM if present and a WHERE step, or a parenthesised column list assigned
 * from a SELECT, with or without SET. accept walks these parts for a visitor, and clone copies
 * them by cloning each part through copyFrom.
 */
package RalneRix;

/**
 * Represents the UPDATE SQL statement object.
 */
public class UpdateStatement extends Statement {
    /**
     * Set only by the UPDATE-SELECT form when a SELECT follows the column list; null otherwise.
     */
    private SelectStatement sourceSelect;

    /**
     * Holds either the assigned columns of the SET form or the column list of the UPDATE-SELECT
     * form.
     */
    private ObjectList<ColumnDef> columns;

    private WhereClause whereClause;

    /**
     * Starts as an empty list and is replaced only by a parsed FROM clause, setFromTables or
     * copyFrom.
     */
    private ObjectList<Parser> fromTables = new ObjectList<Parser>();

    private TargetTable targetTable;

    /**
     * ctor.
     * @param connection the connection
     */
    public UpdateStatement(final JdbcConnection connection) { 
        // Leaves every clause unset; clone uses it with a null connection before copying the
        // fields in.
        super(connection);
    }

    /**
     * gets target table parser.
     * @return the table parser.
     */
    public TargetTable getTargetTable() {
        return targetTable;
    }

    /**
     * Parses an UPDATE statement.
     * @param parser token stream of the update statement.
     * @param connection connection the connection that created this statement.
     * @exception Exception is thrown when parsing fails
     */
    public UpdateStatement(final TokenStream parser, final JdbcConnection connection) throws Exception {
        super(connection);

        // Steps past the first token so that parseTable starts at the table name.
        parser.advance();
        this.parseTable(parser);

        Token next = parser.peek();

        // After the table either SET or '(' must follow; anything else is a syntax error naming
        // that token.
        if (next.is("SET")) {
            parser.advance();
            next = parser.peek();

            // SET followed by '(' switches to the UPDATE-SELECT form, e.g. UPDATE t SET (a, b) =
            // SELECT x, y FROM s.
            if (next.is(Token.LEFT_PAREN.text)) {
                this.parseUpdateSelect(parser, connection);
            } else {
                this.parseAssignments(parser);
                // parseTarget is called between the assignments and FROM, so it sees the tokens
                // that follow the last assignment.
                this.targetTable = SqlParsing.parseTarget(parser, this);

                // Check from clause
                next = parser.peek();
                if (next.is("FROM")) {
                    parser.advance();
                    // A FromClause without a parent is built only to collect the tables; just its
                    // table list is kept.
                    FromClause fromClause = new FromClause(null);
                    SqlParsing.parseFrom(connection, fromClause, parser);
                    this.fromTables = fromClause.getTables();
                }

                this.whereClause = SqlParsing.parseWhere(parser, this);
                SqlParsing.finish(this, parser);
            }
        } else if (next.is(Token.LEFT_PAREN.text)) {
            this.parseUpdateSelect(parser, connection);
        } else {
            throw parser.syntaxError(Messages.format("Incorrect syntax near '{0}'.",
                    new Object[] { next.text }));
        }
    }

    // Parses the column list and the source query of an UPDATE-SELECT statement.
    private void parseUpdateSelect(final TokenStream parser, final JdbcConnection connection) throws Exception {
        // Consumes the '(' that opens the column list.
        parser.advance();
        this.columns = SqlParsing.parseColumnList(parser, this);

        parser.expect(Token.RIGHT_PAREN.text);

        // = sign is optional
        Token t = parser.peek();
        // Both (a, b) = SELECT ... and (a, b) SELECT ... are accepted.
        if (t.is("=")) {
            parser.advance();
        }

        // Check select
        if (SqlParsing.isSelect(parser)) {
            this.sourceSelect = SqlParsing.parseSelect(parser, connection);

            // Counts must match: (a, b) = SELECT x FROM s gives 2 against 1 and fails.
            if (this.sourceSelect.getColumns().size() != this.columns.size()) {
                throw parser
                        .syntaxError(Messages.message("SQL column count does not match."));
            }

            // No * allowed in select query
            for (int i = 0; i < this.columns.size(); i++) {
                // Each pair is checked by position; a '*' on either side fails, since it cannot be
                // paired with one target column.
                if (this.columns.get(i).getName().equals("*")
                        || this.sourceSelect.getColumns().get(i).getName().equals("*")) {
                    throw Messages.error("Column name '*' cannot be used for UPDATE-SELECT query.");
                }
            }
        }
    }

    @Override
    public void accept(final Visitor visitor) throws Exception {
        // Visit order is statement, table reference, each column, the WHERE condition (passed even
        // when null), the FROM tables, then the nested SELECT.
        visitor.visitStatement(this);

        visitor.visitTableRef(this.tableRef);

        for (ColumnDef col : this.columns) {
            visitor.visitColumn(col);
        }

        visitor.visitCondition(this.whereClause);

        if (this.fromTables != null) {
            for (Parser t : this.fromTables) {
                visitor.visitTable(t);
            }
        }

        // Visit the inner select query parameters
        if (this.sourceSelect != null) {
            this.sourceSelect.accept(visitor);
        }
    }

    @Override
    public ObjectList<ColumnDef> getColumns() {
        // Falls back to the base statement's columns while none have been parsed or set.
        if (this.columns != null) {
            return this.columns;
        }

        return super.getColumns();
    }

    @Override
    public void setColumns(final ObjectList<ColumnDef> columns) {
        this.columns = columns;
    }

    @Override
    public WhereClause getWhere() {
        return this.whereClause;
    }

    @Override
    public void setWhere(final WhereClause where) {
        this.whereClause = where;
    }

    @Override
    public void addWhere(final WhereClause where) {
        // A new condition is ANDed onto any existing one, e.g. existing a = 1 plus b = 2 becomes
        // (a = 1) AND (b = 2).
        if (this.whereClause == null) {
            this.whereClause = where;
        } else {
            this.whereClause = new CompoundCondition(this.whereClause, LogicalOperator.And, where);
        }
    }

    /**
     * gets the update from the sub query select.
     * @return the select statement.
     */
    public SelectStatement getSourceSelect() {
        return this.sourceSelect;
    }

    /**
     * gets the from clause collection.
     * @return the collection.
     */
    public ObjectList<Parser> getFromTables() {
        return this.fromTables;
    }

    /**
     * sets a new from clause collection.
     * @param table the from clause collection.
     */
    public void setFromTables(final ObjectList<Parser> table) {
        this.fromTables = table;
    }

    @Override
    public Object clone() {
        // Built with no connection; copyFrom then supplies every field.
        UpdateStatement copy = new UpdateStatement(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(final Statement statement) {
        super.copyFrom(statement);
        UpdateStatement s = (UpdateStatement) statement;
        // Each non-null field is replaced by its own clone, and null fields stay null.
        this.sourceSelect = (s.sourceSelect == null) ? null : (SelectStatement) s.sourceSelect.clone();
        this.columns = (s.columns == null) ? null : (ObjectList<ColumnDef>) s.columns.clone();
        this.whereClause = (s.whereClause == null) ? null : (WhereClause) s.whereClause.clone();
        this.fromTables = (s.fromTables == null) ? null : (ObjectList<Parser>) s.fromTables.clone();
        this.targetTable = (s.targetTable == null) ? null : (TargetTable) s.targetTable.clone();
    }

    private void parseTable(final TokenStream parser) throws Exception {
        Parser table = SqlParsing.parseTableName(parser, this.parseOptions);

        // A missing or empty name means the statement ended before the table name.
        if (Strings.isNullOrEmpty(table.getName())) {
            throw parser.syntaxError(Messages.message("Expected table name but statement ended prematurely."));
        } else {
            this.tableName = table.getName();

            // tableRef keeps the catalog and schema together with the name stored in tableName.
            this.tableRef = Parser.of(table.getCatalog(), table.getSchema(), this.tableName);
        }
    }

    private void parseAssignments(final TokenStream parser) throws Exception {
        // Each pass reads one col = value item; a comma continues the loop and any other token
        // ends it, leaving that token for parseTarget.
        this.columns = new ObjectList<ColumnDef>();

        while (true) {
            // Peeked before parsing so that an error names the token where the assignment began.
            Token tok = parser.peek();

            // The assignment is parsed as an expression and must be a column=value comparison.
            Value expr = SqlParsing.parseExpression(parser, this);

            // The item must parse as an Expression whose left side is a column reference and whose
            // operator is '=', e.g. a = 1 passes while a < 1 is rejected.
            if (!(expr instanceof Expression)
                    || !(((Expression) expr).getLeft() instanceof ColumnRef)) {
                throw parser.syntaxError(Messages.format(
                        "Expected column=value expression but found '{0}'.",
                        new Object[] { tok.text }));
            }

            if (((Expression) expr).getOperator() != ComparisonOperator.EQUAL) {
                throw parser
                        .syntaxError(Messages.format("Expected '=' but found '{0}'.",
                                new Object[] { ((Expression) expr).getOperatorText() }));
            }

            Expression comparison = (Expression) expr;
            ColumnRef columnRef = (ColumnRef) comparison.getLeft();
            // The assignment becomes a ColumnRef with the same table and name and the right side
            // as its value, e.g. b = c + 1 stores c + 1 for b.
            ColumnRef column = new ColumnRef(
                    columnRef.getTableName(), columnRef.getName(),
                    comparison.getRight());

            this.columns.add(column);

            tok = parser.peek();

            if (tok.is(",")) {
                parser.advance();
            } else {
                break;
            }
        }
    }
}
