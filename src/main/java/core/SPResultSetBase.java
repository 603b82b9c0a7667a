package core;

import java.sql.SQLException;

/**
 * The rows a procedure call gave.
 */
public class SPResultSetBase extends ResultSetBase {

   protected SPResultSetBase(ProcedureStatement statement, BaseConnection conn) throws SQLException {
      super(conn, statement.getStatement(), statement.getRequest());
   }
}
