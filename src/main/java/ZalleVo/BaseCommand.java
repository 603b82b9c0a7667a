/*
 * Parses the request's SQL, runs it on the engine by command, and stores the outcome in the
 * request through the handler. SELECT and EXEC store rows with their columns, and any other
 * command stores an update count. An engine DataException becomes a ProtocolException with the
 * same message.
 */
package ZalleVo;

import RalneRix.Column;
import RalneRix.Connection;
import RalneRix.DataException;
import RalneRix.Db;
import RalneRix.Query;
import RalneRix.Row;
import RalneRix.SelectStatement;

import java.util.ArrayList;

/**
 * Runs a request's SQL on the engine: SELECT reads the table, EXEC calls a procedure, and
 * INSERT, UPDATE and DELETE write the table.
 */
public abstract class BaseCommand {

    protected void handle(Request request, ResponseHandler handler) throws ProtocolException {
        try {
            Query query = Query.parse(request.getSql());
            Connection conn = request.getConnection();
            ArrayList<Row> rows = new ArrayList<Row>();
            switch (query.getCommand()) {
                case SELECT:
                    // Db.select returns the column list and streams each row into the list through
                    // the rows::add callback. The parsed statement goes along as the node, so the
                    // metadata can report its table.
                    Column[] columns = Db.select(conn, (SelectStatement) query.getStatement(), rows::add);
                    handler.handleRows(request, query.getStatement(), columns, rows, false);
                    break;
                case EXEC:
                    // A null node and a true procedure flag mark a procedure's rows.
                    handler.handleRows(request, null, Db.call(conn, query, rows::add), rows, true);
                    break;
                default:
                    // Every other command is a write. Only the count is stored and the request's
                    // rows stay null, which is how StatementBase tells a write from a result.
                    handler.handleCount(request, Db.write(conn, query));
            }
        } catch (DataException e) {
            throw new ProtocolException(e.getMessage(), e);
        }
    }
}
