package RalneRix;

import java.util.HashMap;

/**
 * Where an operation runs: named objects, params, inputs, the table's config string of
 * name=value; settings, and the handler that receives the rows it pushes.
 */
public class Context {
    private final HashMap<String, Object> objects = new HashMap<String, Object>();

    private final String config;

    private final Row params;

    private final Row input;

    private final RowHandler handler;

    private final Row output = new Row();

    public Context(final String config, final Row params, final Row input, final RowHandler handler) {
        this.config = config;
        this.params = params;
        this.input = input;
        this.handler = handler;
    }

    public Object getObject(final String name) {
        return this.objects.get(name);
    }

    public void setObject(final String name, final Object value) {
        this.objects.put(name, value);
    }

    /**
     * @return the named object as a string, or else the param of that name
     */
    public String getString(final String name) {
        Object o = getObject(name);
        return o == null ? getParam(name) : o.toString();
    }

    public String getConfig() {
        return this.config;
    }

    public String getInput(final String name) {
        return this.input.get(name);
    }

    public Row getInputs() {
        return this.input;
    }

    public String getParam(final String name) {
        return this.params.get(name);
    }

    public Row getParams() {
        return this.params;
    }

    public Row newRow() {
        return new Row();
    }

    public Row createRow() {
        return newRow();
    }

    public Row getOutputRow() {
        return this.output;
    }

    public void setOutput(final String name, final String value) {
        this.output.set(name, value);
    }

    /**
     * Hands a copy of the output row to the handler.
     */
    public void pushRow() throws DataException {
        if (this.handler != null) {
            this.handler.onRow(new Row(this.output));
        }
    }

    public void pushOutput() throws DataException {
        pushRow();
    }

    /**
     * Runs another operation with this context's objects and config, and its params overlaid
     * with the given ones; each row it pushes goes to the handler.
     */
    public void invoke(final Operation op, final Row opParams, final RowHandler rowHandler, final Row opInput)
            throws DataException {
        Row merged = new Row(this.params);
        Utils.copyParams(opParams, merged, false);
        Context child = new Context(this.config, merged, opInput, rowHandler);
        child.objects.putAll(this.objects);
        op.execute(child);
    }
}
