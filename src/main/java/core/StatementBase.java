/*
 * Runs one SQL text per execute by wrapping it in a Request, handing it to ExecuteCommand and
 * reading the outcome back. A null row list means a write, whose count is kept. Otherwise a result
 * set is built, through the connection's factory for a procedure and as a ResultSetBase for
 * anything else. Each execute replaces the previous result, and only one result exists per
 * execute. Every execute first checks both this statement and its connection are open.
 */
package core;

import ZalleVo.ExecuteCommand;
import ZalleVo.ProtocolException;
import ZalleVo.Request;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * A JDBC statement: each SQL text runs through {@link ExecuteCommand}; a SELECT or EXEC gives a
 * result set, other statements an update count. Batches and generated keys are not supported.
 */
public class StatementBase implements Statement {
   private final BaseConnection conn;
   private final int resultSetType;
   private final int resultSetConcurrency;
   private final int resultSetHoldability;
   private int timeout;
   private int maxRows;
   private int fetchSize;
   private boolean closed;
   private boolean closeOnCompletion;
   /**
    * Holds the result of the last execute, or null after a write or getMoreResults.
    */
   private ResultSet resultSet;
   /**
    * -1 is JDBC's value for no update count; it holds a count only after a write.
    */
   private int updateCount = -1;

   protected StatementBase(BaseConnection conn, int resultSetType, int resultSetConcurrency, int resultSetHoldability, int timeout) throws SQLException {
      this.conn = conn;
      this.resultSetType = resultSetType;
      this.resultSetConcurrency = resultSetConcurrency;
      this.resultSetHoldability = resultSetHoldability;
      this.timeout = timeout;
   }

   /**
    * The statement's own flag is checked first, then the connection's.
    */
   private void checkOpen() throws SQLException {
      if (closed) {
         throw new SQLException("The statement is closed.");
      }
      conn.checkOpen();
   }

   @Override
   public boolean execute(String sql) throws SQLException {
      checkOpen();
      resultSet = null;
      // The previous result and count are cleared before running, so a failed execute leaves
      // neither behind.
      updateCount = -1;
      Request request = new Request(conn, sql);
      try {
         new ExecuteCommand().execute(request);
      } catch (ProtocolException e) {
         // The engine's message carries over unchanged into the SQLException.
         throw new SQLException(e.getMessage(), e);
      }
      // The request's rows stay null only when the handler stored a count.
      if (request.getRows() == null) {
         updateCount = request.getUpdateCount();
         return false;
      }
      // A procedure's rows go through the connection's factory, so the driver's subclass is used.
      // ProcedureStatement pairs this statement with the request so the result set's getStatement
      // returns this statement.
      resultSet = request.isProcedure() ? conn.newSPResultSet(new ProcedureStatement(this, request))
            : new ResultSetBase(conn, this, request);
      return true;
   }

   @Override
   public ResultSet executeQuery(String sql) throws SQLException {
      // The SQL has already run when this throws, so a write passed here has taken effect.
      if (!execute(sql)) {
         throw new SQLException("The statement did not return a result set.");
      }
      return resultSet;
   }

   @Override
   public int executeUpdate(String sql) throws SQLException {
      // Likewise, the SQL has already run if it turns out to be a query.
      if (execute(sql)) {
         throw new SQLException("The statement returned a result set.");
      }
      return updateCount;
   }

   @Override
   public void close() {
      // Only the flag is set; the held result set is kept as it is.
      closed = true;
   }

   @Override
   public int getMaxFieldSize() {
      return 0;
   }

   @Override
   public void setMaxFieldSize(int max) {
   }

   @Override
   public int getMaxRows() {
      return maxRows;
   }

   @Override
   public void setMaxRows(int max) {
      maxRows = max;
   }

   @Override
   public void setEscapeProcessing(boolean enable) {
   }

   @Override
   public int getQueryTimeout() {
      return timeout;
   }

   @Override
   public void setQueryTimeout(int seconds) {
      timeout = seconds;
   }

   @Override
   public void cancel() throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public SQLWarning getWarnings() {
      // No warnings are kept per statement; the engine's details are collected on the connection.
      return null;
   }

   @Override
   public void clearWarnings() {
   }

   @Override
   public void setCursorName(String name) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public ResultSet getResultSet() {
      return resultSet;
   }

   @Override
   public int getUpdateCount() {
      return updateCount;
   }

   @Override
   public boolean getMoreResults() {
      // Each execute gives a single result, so moving on clears it and reports that no more
      // follow.
      resultSet = null;
      updateCount = -1;
      return false;
   }

   @Override
   public void setFetchDirection(int direction) throws SQLException {
      // Only forward fetching is accepted, matching the forward-only result sets.
      if (direction != ResultSet.FETCH_FORWARD) {
         throw BaseConnection.unsupported();
      }
   }

   @Override
   public int getFetchDirection() {
      return ResultSet.FETCH_FORWARD;
   }

   @Override
   public void setFetchSize(int rows) {
      fetchSize = rows;
   }

   @Override
   public int getFetchSize() {
      return fetchSize;
   }

   @Override
   public int getResultSetConcurrency() {
      return resultSetConcurrency;
   }

   @Override
   public int getResultSetType() throws SQLException {
      return resultSetType;
   }

   @Override
   public void addBatch(String sql) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public void clearBatch() throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public int[] executeBatch() throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public Connection getConnection() {
      return conn;
   }

   @Override
   public boolean getMoreResults(int current) {
      // The current flag is ignored; the result is cleared as in the no-argument form.
      return getMoreResults();
   }

   @Override
   public ResultSet getGeneratedKeys() throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public int executeUpdate(String sql, String[] columnNames) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public boolean execute(String sql, int[] columnIndexes) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public boolean execute(String sql, String[] columnNames) throws SQLException {
      throw BaseConnection.unsupported();
   }

   @Override
   public int getResultSetHoldability() {
      return resultSetHoldability;
   }

   @Override
   public boolean isClosed() {
      return closed;
   }

   @Override
   public void setPoolable(boolean poolable) {
   }

   @Override
   public boolean isPoolable() {
      return false;
   }

   @Override
   public void closeOnCompletion() {
      closeOnCompletion = true;
   }

   @Override
   public boolean isCloseOnCompletion() {
      return closeOnCompletion;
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
