/*
 * Wraps a parsed table reference; clone builds a new wrapper around the same reference.
 */
package RalneRix;

/**
 * The table an UPDATE writes.
 */
public class TargetTable implements Cloneable {
    private final Parser table;

    public TargetTable(final Parser table) {
        this.table = table;
    }

    @Override
    public Object clone() {
        return new TargetTable(this.table);
    }
}
