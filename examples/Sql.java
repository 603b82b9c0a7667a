import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Opens the URL given as the first argument, runs the SQL given as the second, and prints the
 * result's rows (or the update count).
 */
public class Sql {
   public static void main(String[] args) throws Exception {
      try (Connection conn = DriverManager.getConnection(args[0]); Statement st = conn.createStatement()) {
         if (!st.execute(args[1])) {
            System.out.println(st.getUpdateCount() + " row(s) changed");
            return;
         }
         ResultSet rs = st.getResultSet();
         int n = rs.getMetaData().getColumnCount();
         for (int i = 1; i <= n; i++) {
            System.out.print((i > 1 ? "\t" : "") + rs.getMetaData().getColumnName(i));
         }
         System.out.println();
         while (rs.next()) {
            for (int i = 1; i <= n; i++) {
               System.out.print((i > 1 ? "\t" : "") + rs.getString(i));
            }
            System.out.println();
         }
      }
   }
}
