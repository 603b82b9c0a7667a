/*
 * Compares two values by a parsed operator: matches evaluates both sides against a row, compares
 * them, and lets the operator judge the result; clone also copies both sides.
 */
package RalneRix;

/**
 * A comparison of two values.
 */
public class Expression extends WhereClause {
    private Value left;

    private Value right;

    private final ComparisonOperator operator;

    private final String operatorText;

    public Expression(final Value left, final String operatorText, final Value right) {
        this.left = left;
        this.right = right;
        this.operatorText = operatorText;
        // The operator is looked up once here; the text is kept as it was written.
        this.operator = ComparisonOperator.of(operatorText);
    }

    public Value getLeft() {
        return this.left;
    }

    public Value getRight() {
        return this.right;
    }

    public ComparisonOperator getOperator() {
        return this.operator;
    }

    public String getOperatorText() {
        return this.operatorText;
    }

    @Override
    public boolean matches(final Row row) throws DataException {
        // The comparison is null when either side is NULL (see Literal.compareTo), so the row does
        // not match, whatever the operator.
        Integer cmp = this.left.evaluate(row).compareTo(this.right.evaluate(row));
        return cmp != null && this.operator.test(cmp);
    }

    @Override
    public Value clone() {
        Expression copy = (Expression) super.clone();
        // Both sides are cloned so that changing the copy's values leaves this expression
        // unchanged.
        copy.left = this.left.clone();
        copy.right = this.right.clone();
        return copy;
    }
}
