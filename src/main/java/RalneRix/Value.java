package RalneRix;

/**
 * A value of a statement: a literal, a column or a condition.
 */
public abstract class Value implements Cloneable, SqlElement {

    /**
     * @param row the row that columns are read from, or null
     * @return the value for the row
     * @throws DataException when it cannot be computed
     */
    public abstract Literal evaluate(Row row) throws DataException;

    public Literal evaluate() throws DataException {
        return evaluate(null);
    }

    @Override
    public Value clone() {
        try {
            return (Value) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
