/*
 * Wraps the engine's connection as a JDBC connection. The constructor registers the object as the
 * engine's listener, so details the engine reports reach handleDetail and build one warning chain
 * without duplicates. A single closed flag, set by close or abort, is what statements consult
 * through checkOpen before running. Subclasses supply the statement, metadata and procedure result
 * set factories. Transaction, prepared-statement, LOB and type-map calls throw
 * SQLFeatureNotSupportedException, and several setters are accepted and ignored.
 */
package core;

import RalneRix.Listener;
import ZalleVo.Node;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection on the engine's connection. It is the engine's listener: each detail the
 * engine reports is kept as an SQLWarning. Statements run in auto-commit; prepared and callable
 * statements, DatabaseMetaData and transactions are not supported.
 */
public abstract class BaseConnection extends RalneRix.Connection implements java.sql.Connection, Listener {
   /**
    * Head of the warning chain; null when there are none.
    */
   private SQLWarning warnings;
   /**
    * Set by close and abort and never reset, so a closed connection stays closed.
    */
   private boolean closed;

   protected BaseConnection(Map<?, ?> properties) {
      super(properties);
      // Registering here routes the engine's details for this connection to handleDetail.
      setListener(this);
   }

   /** Creates the driver's statement. */
   protected abstract StatementBase newStatement(int resultSetConcurrency, int resultSetHoldability) throws SQLException;

   /** Creates the driver's result set metadata. */
   public abstract ResultSetMetaData newMetaData(ColumnInfo[] columns, Node nquery) throws SQLException;

   /** Creates the driver's result set of a procedure call. */
   public abstract ResultSet newSPResultSet(ProcedureStatement statement) throws SQLException;

   /**
    * A new exception per call, so each throw carries its own stack trace.
    */
   static SQLFeatureNotSupportedException unsupported() {
      return new SQLFeatureNotSupportedException("This feature is not supported.");
   }

   /**
    * Package-private so StatementBase can refuse to run on a closed connection.
    */
   void checkOpen() throws SQLException {
      if (closed) {
         throw new SQLException("The connection is closed.");
      }
   }

   /**
    * Keeps the detail as a warning, once: each operation merges the properties again.
    */
   @Override
   public void handleDetail(int level, String code, String message) {
      // Duplicates are found by message plus SQLState; the level is not compared. For example, the
      // same detail reported on two later operations is kept once.
      for (SQLWarning w = warnings; w != null; w = w.getNextWarning()) {
         if (message.equals(w.getMessage()) && code.equals(w.getSQLState())) {
            return;
         }
      }
      SQLWarning w = new SQLWarning(message, code);
      if (warnings == null) {
         warnings = w;
      } else {
         // SQLWarning.setNextWarning appends at the end of the chain, so warnings keep the order
         // they arrived in.
         warnings.setNextWarning(w);
      }
   }

   @Override
   public Statement createStatement() throws SQLException {
      // The defaults chain down to the three-argument form: forward-only, read-only, with
      // CLOSE_CURSORS_AT_COMMIT holdability.
      return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
   }

   @Override
   public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
      return createStatement(resultSetType, resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
   }

   @Override
   public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      checkOpen();
      // The requested result set type is not passed on; the factory receives only concurrency and
      // holdability.
      return newStatement(resultSetConcurrency, resultSetHoldability);
   }

   @Override
   public PreparedStatement prepareStatement(String sql) throws SQLException {
      throw unsupported();
   }

   @Override
   public CallableStatement prepareCall(String sql) throws SQLException {
      throw unsupported();
   }

   @Override
   public String nativeSQL(String sql) {
      return sql;
   }

   @Override
   public void setAutoCommit(boolean autoCommit) throws SQLException {
      // Statements always run in auto-commit, so true is accepted as a no-op and only false is
      // rejected.
      if (!autoCommit) {
         throw unsupported();
      }
   }

   @Override
   public boolean getAutoCommit() {
      return true;
   }

   @Override
   public void commit() throws SQLException {
      throw unsupported();
   }

   @Override
   public void rollback() throws SQLException {
      throw unsupported();
   }

   @Override
   public void close() {
      // Only the flag changes; open statements find out when their next checkOpen runs.
      closed = true;
   }

   @Override
   public boolean isClosed() {
      return closed;
   }

   @Override
   public DatabaseMetaData getMetaData() throws SQLException {
      throw unsupported();
   }

   @Override
   public void setReadOnly(boolean readOnly) {
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public void setCatalog(String catalog) {
   }

   @Override
   public void setTransactionIsolation(int level) throws SQLException {
      throw unsupported();
   }

   @Override
   public int getTransactionIsolation() {
      // Matches setTransactionIsolation, which rejects every level.
      return TRANSACTION_NONE;
   }

   @Override
   public SQLWarning getWarnings() {
      return warnings;
   }

   @Override
   public void clearWarnings() {
      // Dropping the head discards the whole chain, and a detail seen earlier is recorded again if
      // it is reported later.
      warnings = null;
   }

   @Override
   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      throw unsupported();
   }

   @Override
   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      throw unsupported();
   }

   @Override
   public Map<String, Class<?>> getTypeMap() throws SQLException {
      throw unsupported();
   }

   @Override
   public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
      throw unsupported();
   }

   @Override
   public void setHoldability(int holdability) {
   }

   @Override
   public int getHoldability() {
      return ResultSet.CLOSE_CURSORS_AT_COMMIT;
   }

   @Override
   public Savepoint setSavepoint() throws SQLException {
      throw unsupported();
   }

   @Override
   public Savepoint setSavepoint(String name) throws SQLException {
      throw unsupported();
   }

   @Override
   public void rollback(Savepoint savepoint) throws SQLException {
      throw unsupported();
   }

   @Override
   public void releaseSavepoint(Savepoint savepoint) throws SQLException {
      throw unsupported();
   }

   @Override
   public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      throw unsupported();
   }

   @Override
   public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      throw unsupported();
   }

   @Override
   public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
      throw unsupported();
   }

   @Override
   public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
      throw unsupported();
   }

   @Override
   public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
      throw unsupported();
   }

   @Override
   public Clob createClob() throws SQLException {
      throw unsupported();
   }

   @Override
   public Blob createBlob() throws SQLException {
      throw unsupported();
   }

   @Override
   public NClob createNClob() throws SQLException {
      throw unsupported();
   }

   @Override
   public SQLXML createSQLXML() throws SQLException {
      throw unsupported();
   }

   @Override
   public boolean isValid(int timeout) {
      // The timeout is ignored; validity is only the closed flag.
      return !closed;
   }

   @Override
   public void setClientInfo(String name, String value) throws SQLClientInfoException {
      // Every client-info property is refused, and the getters below answer empty.
      throw new SQLClientInfoException();
   }

   @Override
   public void setClientInfo(Properties properties) throws SQLClientInfoException {
      throw new SQLClientInfoException();
   }

   @Override
   public String getClientInfo(String name) {
      return null;
   }

   @Override
   public Properties getClientInfo() {
      return new Properties();
   }

   @Override
   public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
      throw unsupported();
   }

   @Override
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
      throw unsupported();
   }

   @Override
   public void setSchema(String schema) {
   }

   @Override
   public void abort(Executor executor) {
      // The executor is not used; the connection is flagged closed at once.
      closed = true;
   }

   @Override
   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
      throw unsupported();
   }

   @Override
   public int getNetworkTimeout() {
      // Zero is JDBC's value for no timeout.
      return 0;
   }

   @Override
   public <T> T unwrap(Class<T> iface) throws SQLException {
      return unwrap(this, iface);
   }

   /**
    * Shared with statements and metadata. It returns the object itself when it implements iface,
    * and never unwraps to an inner object.
    */
   static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException {
      if (iface.isInstance(wrapper)) {
         return iface.cast(wrapper);
      }
      throw new SQLException("Not a wrapper for " + iface.getName() + ".");
   }

   @Override
   public boolean isWrapperFor(Class<?> iface) {
      return iface.isInstance(this);
   }
}
