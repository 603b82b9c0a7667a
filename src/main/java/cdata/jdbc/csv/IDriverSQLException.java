package cdata.jdbc.csv;

import core.CoreException;

public interface IDriverSQLException {
   boolean containsErrorSource(String code);
   int getErrorCodeFromSource(String code);
   boolean containsErrorCode(int code);
   String findErrorProperty(String code);
   String formatErrorRecords();
   void visit(Object udr) throws Exception;
   /**
    * visit throws a checked Exception, so callers must catch or rethrow it.
    */
   CoreException unwrap();
}
