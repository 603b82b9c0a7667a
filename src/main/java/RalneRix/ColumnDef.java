/*
 * Holds a column's name and, optionally, the value a statement gives it. Evaluated against a row,
 * it yields that row's value stored under the name, and its type is always reported as VARCHAR.
 */
package RalneRix;

/**
 * A column of a statement, with the value the statement gives it, if any.
 */
public class ColumnDef extends Value {
    private final String name;

    private Value value;

    public ColumnDef(final String name, final Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.name;
    }

    public Value getValue() {
        return this.value;
    }

    public DataType getType() {
        return DataType.VARCHAR;
    }

    @Override
    public Literal evaluate(final Row row) {
        // With no row there is nothing to look up, so the literal wraps null.
        return new Literal(row == null ? null : row.get(this.name));
    }

    @Override
    public Value clone() {
        ColumnDef copy = (ColumnDef) super.clone();
        // The assigned value is cloned so the copy gets its own value; a null value stays null.
        copy.value = this.value == null ? null : this.value.clone();
        return copy;
    }
}
