package ZalleVo;

import RalneRix.Column;
import RalneRix.Connection;
import RalneRix.Row;

import java.util.List;

/**
 * One SQL text to run on a connection, and its outcome: rows with their columns, or an update
 * count.
 */
public class Request {
    private final Connection connection;
    private final String sql;
    private Node node;
    private Column[] columns;
    private List<Row> rows;
    private boolean procedure;
    private int updateCount = -1;

    public Request(Connection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getSql() {
        return sql;
    }

    void setRows(Node node, Column[] columns, List<Row> rows, boolean procedure) {
        this.node = node;
        this.columns = columns;
        this.rows = rows;
        this.procedure = procedure;
    }

    void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    /**
     * @return the parsed query the rows come from, or null for a procedure's rows
     */
    public Node getNode() {
        return node;
    }

    public Column[] getColumns() {
        return columns;
    }

    /**
     * @return the result's rows, or null when the request gave an update count
     */
    public List<Row> getRows() {
        return rows;
    }

    public boolean isProcedure() {
        return procedure;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
