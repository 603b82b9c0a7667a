package RalneRix;

/**
 * The comparisons of a WHERE clause.
 */
public enum ComparisonOperator {
    EQUAL, NOT_EQUAL, LESS, GREATER, LESS_EQUAL, GREATER_EQUAL;

    /**
     * @param text the operator as written, such as "<>" or "!="
     * @return the operator, or null when the text is none
     */
    public static ComparisonOperator of(final String text) {
        switch (text) {
            case "=": return EQUAL;
            case "<>": case "!=": return NOT_EQUAL;
            case "<": return LESS;
            case ">": return GREATER;
            case "<=": return LESS_EQUAL;
            case ">=": return GREATER_EQUAL;
            default: return null;
        }
    }

    /**
     * @param cmp the result of comparing the left value with the right one
     * @return whether the comparison holds
     */
    public boolean test(final int cmp) {
        switch (this) {
            case EQUAL: return cmp == 0;
            case NOT_EQUAL: return cmp != 0;
            case LESS: return cmp < 0;
            case GREATER: return cmp > 0;
            case LESS_EQUAL: return cmp <= 0;
            default: return cmp >= 0;
        }
    }
}
