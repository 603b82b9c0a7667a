package RalneRix;

import java.util.Iterator;

/**
 * Provides a cursor to query result.
 */
public class ResultCursor implements RowCursor {
    private QueryCursor cursor = null;

    /**
     * Result cursor constructor that ouputs a result set from query execution.
     * @param source the data source
     * @param query query to execute
     * @param param query parameters
     * @throws DataException if parsing or query execution fails.
     */
    public ResultCursor(final DataSource source, final String query, final Row param) throws DataException {
        this.cursor = QueryCursor.forQuery(source, query, param, null, null, false);
    }

    /**
     * Result cursor constructor that ouputs a result set from query execution.
     * @param source the data source
     * @param query query to execute
     * @param param query parameters
     * @throws DataException if parsing or query execution fails.
     */
    public ResultCursor(final DataSource source, final Operation query, final Row param) throws DataException {
        this.cursor = QueryCursor.forOperation(source, query, param, null, null, false);
    }

    @Override
    public void setStartColumn(final int startColumn) throws DataException {
        this.cursor.setStartColumn(startColumn);
    }

    @Override
    public void setEndColumn(final int endColumn) throws DataException {
        this.cursor.setEndColumn(endColumn);
    }

    @Override
    public void setMaxRowsPerBatch(final int maxRowsPerBatch) throws DataException {
        this.cursor.setMaxRowsPerBatch(maxRowsPerBatch);
    }

    @Override
    public boolean moveNext() throws DataException {
        return this.cursor.moveNext(-1);
    }

    @Override
    public Row getRow() throws DataException {
        return this.cursor.getRow();
    }

    @Override
    public void output(final Context ctx) throws DataException {
        this.cursor.output(ctx);
    }

    class RowIterator implements Iterator {

        @Override
        public boolean hasNext() {
            try {
                // hasNext advances the cursor and next does not, so call hasNext exactly once
                // before each next. Calling it twice skips a row.
                return ResultCursor.this.cursor.moveNext(-1);
            } catch (DataException e) {
                // Iterator methods cannot throw the checked DataException, so it is wrapped.
                throw new RuntimeException(e);
            }
        }

        public Row nextRow() {
            try {
                return ResultCursor.this.cursor.getRow();
            } catch (DataException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void remove() {
            throw new RuntimeException("Remove is not supported.");
        }

        @Override
        public Object next() {
            return this.nextRow();
        }
    }

    @Override
    public Iterator<Row> iterator() {
        return new RowIterator();
    }

    @Override
    public void close() throws DataException
    {
        // Closes without passing an error.
        this.cursor.close((DataException)null);
    }
}
