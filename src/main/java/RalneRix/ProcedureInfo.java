package RalneRix;

import java.util.function.Supplier;

/**
 * A procedure: the driver's own operation that reads named inputs, its params, and pushes rows.
 */
public class ProcedureInfo {
    private final String name;

    private final String[] paramNames;

    private final Supplier<Operation> operation;

    public ProcedureInfo(final String name, final String[] paramNames, final Supplier<Operation> operation) {
        this.name = name;
        this.paramNames = paramNames;
        this.operation = operation;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return one row per param: ProcedureName, ColumnName and DataTypeName
     */
    public Row[] getParams() {
        Row[] rows = new Row[this.paramNames.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row();
            rows[i].set("ProcedureName", this.name);
            rows[i].set("ColumnName", this.paramNames[i]);
            rows[i].set("DataTypeName", "string");
        }
        return rows;
    }

    public Operation newOperation() {
        return this.operation.get();
    }
}
