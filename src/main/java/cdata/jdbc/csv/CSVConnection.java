/*
 * Ties the shared connection base to this driver's classes. The base calls these factories when a
 * statement is created, when a result set asks for metadata, and when a statement receives a
 * procedure's rows.
 */
package cdata.jdbc.csv;

import core.BaseConnection;
import core.ColumnInfo;
import core.ProcedureStatement;
import core.StatementBase;
import ZalleVo.Node;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * The driver's connection: creates its statements, result set metadata and procedure results.
 */
public class CSVConnection extends BaseConnection {

   /**
    * Package-private, so only the driver creates connections, passing the merged properties map.
    */
   CSVConnection(Map<?, ?> properties) {
      super(properties);
   }

   @Override
   protected StatementBase newStatement(int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      return new CSVStatement(this, resultSetConcurrency, resultSetHoldability, 0);
   }

   @Override
   public ResultSetMetaData newMetaData(ColumnInfo[] columns, Node nquery) throws SQLException {
      return new CSVResultSetMetaData(this, columns, nquery);
   }

   @Override
   public ResultSet newSPResultSet(ProcedureStatement statement) throws SQLException {
      return new CSVSPResultSet(statement, this);
   }
}
