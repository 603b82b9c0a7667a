/*
 * Answers JDBC column metadata from a ColumnInfo array and an optional query node. Every
 * per-column method takes a 1-based index and, except isDefinitelyWritable, validates it through
 * column() first. Four numeric type codes decide signedness, precision and display size. A null
 * node, as for a procedure's result, gives an empty table name and makes every column read-only.
 */
package core;

import ZalleVo.Node;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The metadata of a result: its columns, and the table of the query node (none for a
 * procedure's result).
 */
public class ResultSetMetaDataBase implements ResultSetMetaData {
   private final BaseConnection parent;
   private final ColumnInfo[] columns;
   private final Node nquery;

   protected ResultSetMetaDataBase(BaseConnection parent, ColumnInfo[] columns, Node nquery) throws SQLException {
      this.parent = parent;
      this.columns = columns;
      this.nquery = nquery;
   }

   private ColumnInfo column(int column) throws SQLException {
      // Indexes are 1-based: with three columns 1 to 3 are valid, column(3) returns columns[2],
      // and 0 or 4 throw.
      if (column < 1 || column > columns.length) {
         throw new SQLException("Invalid column index " + column + ".");
      }
      return columns[column - 1];
   }

   private boolean isNumeric(int column) throws SQLException {
      int t = column(column).getType();
      // Only these four codes count as numeric; any other code, such as SMALLINT or REAL, gets the
      // text precision and reports unsigned.
      return t == Types.INTEGER || t == Types.BIGINT || t == Types.DOUBLE || t == Types.DECIMAL;
   }

   @Override
   public int getColumnCount() {
      return columns.length;
   }

   @Override
   public boolean isAutoIncrement(int column) throws SQLException {
      // The call only checks the index range; the answer is fixed.
      column(column);
      return false;
   }

   @Override
   public boolean isCaseSensitive(int column) throws SQLException {
      // Only VARCHAR columns are reported as case sensitive.
      return column(column).getType() == Types.VARCHAR;
   }

   @Override
   public boolean isSearchable(int column) throws SQLException {
      column(column);
      return true;
   }

   @Override
   public boolean isCurrency(int column) throws SQLException {
      column(column);
      return false;
   }

   @Override
   public int isNullable(int column) throws SQLException {
      column(column);
      // Every column is reported nullable.
      return columnNullable;
   }

   @Override
   public boolean isSigned(int column) throws SQLException {
      return isNumeric(column);
   }

   @Override
   public int getColumnDisplaySize(int column) throws SQLException {
      // Display size equals the precision: 20 for numeric columns and 2000 for the rest.
      return getPrecision(column);
   }

   @Override
   public String getColumnLabel(int column) throws SQLException {
      // Label and name are the same column name.
      return column(column).getName();
   }

   @Override
   public String getColumnName(int column) throws SQLException {
      return column(column).getName();
   }

   @Override
   public String getSchemaName(int column) throws SQLException {
      column(column);
      // Schema and catalog come from the connection and are the same for every column.
      return parent.getSchema();
   }

   @Override
   public int getPrecision(int column) throws SQLException {
      return isNumeric(column) ? 20 : 2000;
   }

   @Override
   public int getScale(int column) throws SQLException {
      column(column);
      return 0;
   }

   @Override
   public String getTableName(int column) throws SQLException {
      column(column);
      // Every column reports the node's one table; a result without a node gives an empty string.
      return nquery == null ? "" : nquery.getTableName();
   }

   @Override
   public String getCatalogName(int column) throws SQLException {
      column(column);
      return parent.getCatalog();
   }

   @Override
   public int getColumnType(int column) throws SQLException {
      return column(column).getType();
   }

   @Override
   public String getColumnTypeName(int column) throws SQLException {
      return column(column).getTypeName();
   }

   @Override
   public boolean isReadOnly(int column) throws SQLException {
      column(column);
      // Read-only exactly when there is no node, and isWritable is its negation.
      return nquery == null;
   }

   @Override
   public boolean isWritable(int column) throws SQLException {
      return !isReadOnly(column);
   }

   @Override
   public boolean isDefinitelyWritable(int column) throws SQLException {
      // False for any index, without a range check.
      return false;
   }

   @Override
   public String getColumnClassName(int column) throws SQLException {
      // Any code not listed, including VARCHAR, reports String.
      switch (column(column).getType()) {
         case Types.INTEGER: return Integer.class.getName();
         case Types.BIGINT: return Long.class.getName();
         case Types.DOUBLE: return Double.class.getName();
         case Types.DECIMAL: return java.math.BigDecimal.class.getName();
         case Types.BOOLEAN: return Boolean.class.getName();
         case Types.DATE: return java.sql.Date.class.getName();
         case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
         case Types.TIME: return java.sql.Time.class.getName();
         default: return String.class.getName();
      }
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      return BaseConnection.unwrap(this, iface);
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }
}
