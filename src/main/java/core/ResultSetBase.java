/*
 * Builds every row up front in the constructor and serves them through H2's SimpleResultSet. Each
 * engine column is registered with its type code, then each row's text values are looked up by
 * column name and converted by the connection's converter. Metadata is made by the connection's
 * factory on each request.
 */
package core;

import RalneRix.Column;
import RalneRix.DateValue;
import RalneRix.Row;
import ZalleVo.Node;
import ZalleVo.Request;

import org.h2.tools.SimpleResultSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The rows of a request as a forward-only result set; the ResultSet methods come from
 * SimpleResultSet, the metadata from the connection.
 */
public class ResultSetBase extends SimpleResultSet {
   private final BaseConnection conn;
   private final Statement statement;
   private final ColumnInfo[] columns;
   private final Node node;

   public ResultSetBase(BaseConnection conn, Statement statement, Request request) throws SQLException {
      this.conn = conn;
      this.statement = statement;
      this.node = request.getNode();
      Column[] cols = request.getColumns();
      // The ColumnInfo copies are kept for getMetaData; precision and scale are registered as 0.
      columns = new ColumnInfo[cols.length];
      for (int i = 0; i < cols.length; i++) {
         columns[i] = new ColumnInfo(cols[i].getName(), cols[i].getType());
         addColumn(columns[i].getName(), columns[i].getType(), columns[i].getTypeName(), 0, 0);
      }
      for (Row row : request.getRows()) {
         Object[] values = new Object[cols.length];
         for (int i = 0; i < cols.length; i++) {
            String text = row.get(cols[i].getName());
            // Null text stays SQL NULL without conversion; other text is converted by the column's
            // type code.
            Object value = text == null ? null : conn.getConverter().convert(text, cols[i].getType(), 0);
            // Engine DateValue results are turned into the JDBC value for the column's type code;
            // every other value is stored as converted.
            values[i] = value instanceof DateValue ? ((DateValue) value).toSqlValue(cols[i].getType()) : value;
         }
         addRow(values);
      }
   }

   @Override
   public ResultSetMetaData getMetaData() {
      try {
         return conn.newMetaData(columns, node);
      } catch (SQLException e) {
         // getMetaData here declares no SQLException, so a factory failure is rethrown unchecked.
         throw new IllegalStateException(e);
      }
   }

   @Override
   public Statement getStatement() {
      return statement;
   }

   @Override
   public int getType() {
      // Always forward-only, whatever type the statement was created with.
      return ResultSet.TYPE_FORWARD_ONLY;
   }
}
