/*
 * Holds one result column's name and java.sql.Types code; getTypeName maps the code through
 * JDBCType, which throws IllegalArgumentException for a code it does not know.
 */
package core;

import java.sql.JDBCType;

/**
 * A result column: its name and java.sql.Types code.
 */
public class ColumnInfo {
   private final String name;
   private final int type;

   public ColumnInfo(String name, int type) {
      this.name = name;
      this.type = type;
   }

   public String getName() {
      return name;
   }

   public int getType() {
      return type;
   }

   public String getTypeName() {
      return JDBCType.valueOf(type).getName();
   }
}
