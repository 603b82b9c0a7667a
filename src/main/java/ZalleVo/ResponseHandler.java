package ZalleVo;

import RalneRix.Column;
import RalneRix.Row;

import java.util.List;

/**
 * Hands the outcome of a request back to it.
 */
public class ResponseHandler {

    public void handleRows(Request request, Node node, Column[] columns, List<Row> rows, boolean procedure) {
        request.setRows(node, columns, rows, procedure);
    }

    public void handleCount(Request request, int count) {
        request.setUpdateCount(count);
    }
}
