/*
 * Goes through java.sql.DriverManager with a jdbc:csv: URL to test queries, result set metadata,
 * updates, simple column names, procedure calls, warnings and errors against people.csv, rewritten
 * before each test. The statement helper opens a connection with Location set to the temporary
 * directory plus extra properties and returns a new Statement. The column helper collects one
 * column from the current row onward.
 */
package cdata.jdbc.csv;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverTest {
    @TempDir
    Path dir;

    @BeforeEach
    void writeFiles() throws Exception {
        Files.writeString(dir.resolve("people.csv"), "id,name,born\n1,Ann,1990-05-01\n2,Bob,1985-12-24\n3,Cy,2001-07-04\n");
    }

    private Statement statement(String props) throws SQLException {
        // Extra properties follow Location after a semicolon; an empty string leaves only a
        // trailing semicolon.
        return DriverManager.getConnection("jdbc:csv:Location=" + dir + ";" + props).createStatement();
    }

    /**
     * Reading starts at the cursor's current position, so after one next() the later call collects
     * only Bob and Cy.
     */
    private static List<String> column(ResultSet rs, int i) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            values.add(rs.getString(i));
        }
        return values;
    }

    private String people() throws Exception {
        return Files.readString(dir.resolve("people.csv"));
    }

    @Test
    void select() throws Exception {
        Statement st = statement("");
        assertTrue(st instanceof CSVStatement);
        assertEquals(ResultSet.TYPE_FORWARD_ONLY, st.getResultSetType());
        assertEquals(List.of("Bob"), column(st.executeQuery("SELECT name FROM people WHERE id = 2"), 1));
        ResultSet rs = st.executeQuery("SELECT * FROM people");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("id"));
        // born is read back as a java.sql.Date equal to 1990-05-01.
        assertEquals(java.sql.Date.valueOf("1990-05-01"), rs.getDate("born"));
        assertEquals(List.of("Bob", "Cy"), column(rs, 2));
    }

    @Test
    void metadata() throws Exception {
        ResultSetMetaData md = statement("").executeQuery("SELECT * FROM people").getMetaData();
        assertTrue(md instanceof CSVResultSetMetaData);
        assertEquals(3, md.getColumnCount());
        assertEquals("born", md.getColumnName(3));
        // Default detection maps id, name and born to INTEGER, VARCHAR and DATE.
        assertEquals(List.of(Types.INTEGER, Types.VARCHAR, Types.DATE),
                List.of(md.getColumnType(1), md.getColumnType(2), md.getColumnType(3)));
        assertEquals("people", md.getTableName(1));
        md = statement("TypeDetectionScheme=None").executeQuery("SELECT * FROM people").getMetaData();
        assertEquals(List.of("VARCHAR", "VARCHAR", "VARCHAR"),
                List.of(md.getColumnTypeName(1), md.getColumnTypeName(2), md.getColumnTypeName(3)));
        // The ColumnCount scheme with ColumnCount=3 names columns Col0 onward and reads the header
        // line as data, so the first column yields id, 1, 2, 3.
        ResultSet rs = statement("TypeDetectionScheme=ColumnCount;ColumnCount=3").executeQuery("SELECT * FROM people");
        assertEquals("Col0", rs.getMetaData().getColumnName(1));
        assertEquals(List.of("id", "1", "2", "3"), column(rs, 1));
    }

    @Test
    void updates() throws Exception {
        // INSERT works without UseRowNumbers.
        assertEquals(1, statement("").executeUpdate("INSERT INTO people (id, name) VALUES (4, 'Dan')"));
        Statement st = statement("UseRowNumbers=true");
        // id >= 3 matches Cy and the newly inserted id 4, so 2 rows change. Cy's born is rewritten
        // as 07/04/2001 and row 4 keeps an empty born.
        assertEquals(2, st.executeUpdate("UPDATE people SET name = 'Bobby' WHERE id >= 3"));
        assertEquals(1, st.executeUpdate("DELETE FROM people WHERE name = 'Ann'"));
        assertEquals("id,name,born\n2,Bob,1985-12-24\n3,Bobby,07/04/2001\n4,Bobby,\n", people());
    }

    @Test
    void simpleColumnNames() throws Exception {
        Path sp = dir.resolve("sp.csv");
        Files.writeString(sp, "Full Name,Age (y)\nAnn Lee,30\nBo Ray,41\n");
        Statement st = statement("UseSimpleColumnNames=true;UseRowNumbers=true");
        // UseSimpleColumnNames drops spaces and parentheses, so "Full Name" is queried as FullName
        // and "Age (y)" as Agey, while the file keeps its original header.
        assertEquals(List.of("Bo Ray"), column(st.executeQuery("SELECT FullName FROM sp WHERE Agey > 35"), 1));
        assertEquals(1, st.executeUpdate("INSERT INTO sp (FullName, Agey) VALUES ('Cy Doe', 50)"));
        assertEquals(1, st.executeUpdate("UPDATE sp SET Agey = 31 WHERE FullName = 'Ann Lee'"));
        assertEquals("Full Name,Age (y)\nAnn Lee,31\nBo Ray,41\nCy Doe,50\n", Files.readString(sp));
    }

    @Test
    void procedures() throws Exception {
        // EXEC returns a CSVSPResultSet whose columns are located with findColumn.
        ResultSet rs = statement("").executeQuery("EXEC DiscoverColumns @TableName = 'people'");
        assertTrue(rs instanceof CSVSPResultSet);
        int name = rs.findColumn("ColumnName");
        int type = rs.findColumn("DataTypeName");
        List<String> cols = new ArrayList<>();
        while (rs.next()) {
            cols.add(rs.getString(name) + ":" + rs.getString(type));
        }
        assertEquals(List.of("id:int", "name:string", "born:date"), cols);
    }

    @Test
    void warnings() throws Exception {
        // IncludeFiles triggers a warning; after two queries the chain still holds a single
        // warning.
        Statement st = statement("IncludeFiles=people.csv");
        st.executeQuery("SELECT id FROM people");
        st.executeQuery("SELECT id FROM people");
        java.sql.SQLWarning w = st.getConnection().getWarnings();
        assertTrue(w.getMessage().startsWith("The IncludeFile property supports glob patterns."));
        assertNull(w.getNextWarning());
    }

    @Test
    void errors() throws Exception {
        Statement st = statement("");
        // Each case pairs a failing query with the exact SQLException message expected from
        // executeQuery.
        String[][] cases = {
            { "SELECT * FROM nosuch", "A table could not be found that matches nosuch." },
            { "UPDATE people SET a > 1", "Expected '=' but found '>'." },
            { "EXEC NoSuchProc", "The procedure 'NoSuchProc' could not be found." },
        };
        for (String[] c : cases) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery(c[0]));
            assertEquals(c[1], e.getMessage());
        }
        // executeUpdate rejects a SELECT, and prepareStatement is unsupported.
        assertThrows(SQLException.class, () -> st.executeUpdate("SELECT * FROM people"));
        assertThrows(java.sql.SQLFeatureNotSupportedException.class, () -> st.getConnection().prepareStatement("SELECT 1"));
    }
}
