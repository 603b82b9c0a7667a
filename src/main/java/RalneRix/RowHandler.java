package RalneRix;

/**
 * Receives the rows an operation pushes.
 */
public interface RowHandler {
    void onRow(Row row) throws DataException;
}
