/*
 * Plain SQL statement for the CSV driver that passes its settings to the shared base and reports
 * its cursor type.
 */
package cdata.jdbc.csv;

import core.StatementBase;
import core.BaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CSVStatement extends StatementBase implements Statement {
   public CSVStatement(BaseConnection conn, int resultSetConcurrency, int resultSetHoldability, int timeout) throws SQLException {
      super(conn, 2, resultSetConcurrency, resultSetHoldability, timeout);
   }

   /**
    * Always forward-only, whatever concurrency and holdability were passed to the constructor.
    */
   @Override
   public int getResultSetType() throws SQLException {
      return ResultSet.TYPE_FORWARD_ONLY;
   }

}
