/*
 * Evaluates two WHERE conditions against the same row. They are combined with AND when the
 * operator is And, and with OR for every other operator.
 */
package RalneRix;

/**
 * Two conditions joined with AND or OR.
 */
public class CompoundCondition extends WhereClause {
    private WhereClause left;

    private final LogicalOperator operator;

    private WhereClause right;

    public CompoundCondition(final WhereClause left, final LogicalOperator operator, final WhereClause right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public boolean matches(final Row row) throws DataException {
        if (this.operator == LogicalOperator.And) {
            // Java's short-circuit operators skip the right condition once the left decides the
            // result, for example a false left under And.
            return this.left.matches(row) && this.right.matches(row);
        }
        return this.left.matches(row) || this.right.matches(row);
    }

    @Override
    public Value clone() {
        CompoundCondition copy = (CompoundCondition) super.clone();
        // Both sides are cloned so the copy holds its own condition trees.
        copy.left = (WhereClause) this.left.clone();
        copy.right = (WhereClause) this.right.clone();
        return copy;
    }
}
