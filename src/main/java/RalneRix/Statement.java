/*
 * Base of the parsed statements. It holds the table name and reference, the column list and the
 * WHERE condition, which the parsers fill in. Subclasses clone through copyFrom, and accept
 * reports the parts to a Visitor: the statement first, then the table reference, each column, and
 * the condition.
 */
package RalneRix;

import ZalleVo.Node;

/**
 * A parsed SQL statement.
 */
public abstract class Statement extends Node {
    protected String tableName;

    protected Parser tableRef;

    protected int parseOptions;

    protected JdbcConnection connection;

    /** The SQL text the statement was parsed from. */
    protected String text;

    private ObjectList<ColumnDef> columns = new ObjectList<ColumnDef>();

    private WhereClause where;

    protected Statement(final JdbcConnection connection) {
        this.connection = connection;
    }

    @Override
    public String getTableName() {
        return this.tableName;
    }

    public String getText() {
        return this.text;
    }

    public ObjectList<ColumnDef> getColumns() {
        return this.columns;
    }

    public void setColumns(final ObjectList<ColumnDef> columns) {
        this.columns = columns;
    }

    public WhereClause getWhere() {
        return this.where;
    }

    public void setWhere(final WhereClause where) {
        this.where = where;
    }

    public void addWhere(final WhereClause where) {
        // A later condition is ANDed on the right of the existing one; with no existing condition
        // it simply becomes the WHERE.
        this.where = this.where == null ? where : new CompoundCondition(this.where, LogicalOperator.And, where);
    }

    public void accept(final Visitor visitor) throws Exception {
        visitor.visitStatement(this);
        visitor.visitTableRef(this.tableRef);
        for (ColumnDef col : getColumns()) {
            visitor.visitColumn(col);
        }
        // visitCondition is called even when there is no WHERE, and then it receives null.
        visitor.visitCondition(getWhere());
    }

    @Override
    public abstract Object clone();

    protected void copyFrom(final Statement statement) {
        this.tableName = statement.tableName;
        this.tableRef = statement.tableRef;
        this.parseOptions = statement.parseOptions;
        this.connection = statement.connection;
        this.text = statement.text;
        // The column list and the condition are cloned, while the table reference, name, text and
        // connection are shared with the source statement.
        this.columns = (ObjectList<ColumnDef>) statement.columns.clone();
        this.where = statement.where == null ? null : (WhereClause) statement.where.clone();
    }

    /**
     * Reads the table name and sets the table reference the way UPDATE does.
     */
    protected void parseTableName(final TokenStream parser) throws DataException {
        Parser table = SqlParsing.parseTableName(parser, this.parseOptions);
        // An empty name means the statement ended where a table name was due, for example at ';'
        // or at the end of the text.
        if (Strings.isNullOrEmpty(table.getName())) {
            throw parser.syntaxError(Messages.message("Expected table name but statement ended prematurely."));
        }
        this.tableName = table.getName();
        this.tableRef = table;
    }
}
