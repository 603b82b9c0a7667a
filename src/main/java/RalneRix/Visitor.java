/*
 * Callbacks that Statement.accept calls for the statement, its table reference, each column and
 * its condition, in that order.
 */
package RalneRix;

/**
 * Visits the parts of a statement.
 */
public interface Visitor {
    void visitStatement(Statement statement) throws Exception;

    void visitTableRef(Parser tableRef) throws Exception;

    void visitColumn(ColumnDef column) throws Exception;

    void visitCondition(WhereClause condition) throws Exception;

    void visitTable(Parser table) throws Exception;
}
