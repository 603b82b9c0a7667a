/*
 * Declares the callbacks a result receiver must implement, on top of Listener. They cover column
 * and header metadata, values, records and flags, numbered or named status, warnings, notices,
 * codes, signals and details, and raw byte blocks.
 */
package RalneRix;

public interface ResponseSink extends Listener {
   void addColumns(String schema, String table, String[] columns, String[] types);

   void addHeaders(String[] columns, String[] types);

   void handleStatus(int code, String message);

   void handleNamedStatus(String name, int code, String message);

   void handleWarning(int code, String message);

   void handleCode(int code);

   void handleNotice(int code, String message);

   void addValue(String name, String value);

   void addFlags(String name, boolean[] flags);

   void addRecord(String table, String column, String definition, String type, String value, boolean flag);

   void handleNamedWarning(String name, int code, String message);

   /**
    * level and code classify the message; code is a string here, while the other status calls take
    * an int code.
    */
   void handleDetail(int level, String code, String message);

   void handleSignal(int code);

   /**
    * Passes a byte block tagged with an id, a long position and an int offset.
    */
   void writeBlock(int id, long position, int offset, byte[] data);
}
