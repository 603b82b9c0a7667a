/*
 * Contract for driver SQL errors: lookups by source or code, record formatting, visiting, and
 * unwrapping to the core exception.
 */
package cdata.jdbc.csv;

import core.CoreException;

public interface IDriverSQLException {
   boolean containsErrorSource(String code);
   int getErrorCodeFromSource(String code);
   boolean containsErrorCode(int code);
   String findErrorProperty(String code);
   String formatErrorRecords();
   void visit(Object udr) throws Exception;
   CoreException unwrap();
}
