/*
 * Serves stored-procedure results for the CSV driver, inheriting all behavior from the shared
 * base.
 */
package cdata.jdbc.csv;

import core.SPResultSetBase;
import core.ProcedureStatement;
import core.BaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CSVSPResultSet extends SPResultSetBase implements ResultSet {


   /**
    * Visible only within this package.
    */
   CSVSPResultSet(ProcedureStatement statement, BaseConnection conn) throws SQLException {
      super(statement, conn);
   }
   




}
