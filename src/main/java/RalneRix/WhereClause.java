package RalneRix;

/**
 * A condition of a WHERE clause.
 */
public abstract class WhereClause extends Value {

    /**
     * @param row the row to test
     * @return whether the row meets the condition
     * @throws DataException when the condition cannot be computed
     */
    public abstract boolean matches(Row row) throws DataException;

    @Override
    public Literal evaluate(final Row row) throws DataException {
        return new Literal(String.valueOf(matches(row)));
    }
}
