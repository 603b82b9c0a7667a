/*
 * Runs Db.write against a three-row people.csv rewritten before each test and compares the file
 * text after INSERT, UPDATE and DELETE under various connection properties. The run helper puts
 * Location plus alternating property pairs into a Properties object and returns the count from
 * Db.write. The tests expect rewritten dates in MM/dd/yyyy unless a format property is set. They
 * also expect no people_target.csv left behind, and an UPDATE that matches rows to fail without
 * UseRowNumbers.
 */
package RalneRix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WriteTest {
    @TempDir
    Path dir;

    private static final String PEOPLE = "id,name,born\n1,Ann,1990-05-01\n2,Bob,1985-12-24\n3,Cy,2001-07-04\n";

    @BeforeEach
    void writeFiles() throws Exception {
        Files.writeString(dir.resolve("people.csv"), PEOPLE);
    }

    private int run(String sql, String... pairs) throws DataException {
        Properties p = new Properties();
        p.setProperty("Location", dir.toString());
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        return Db.write(new Connection(p), Query.parse(sql));
    }

    private String people() throws Exception {
        return Files.readString(dir.resolve("people.csv"));
    }

    @Test
    void insertAppendsUnderHeader() throws Exception {
        assertEquals(1, run("INSERT INTO people (id, name) VALUES (4, 'Dan')", "UseRowNumbers", "true"));
        // The header has three columns, so the missing born value leaves a trailing empty field:
        // "4,Dan,".
        assertEquals(PEOPLE + "4,Dan,\n", people());
    }

    @Test
    void updateChangesKeyedRows() throws Exception {
        assertEquals(1, run("UPDATE people SET name = 'Bobby' WHERE id = 2", "UseRowNumbers", "true"));
        // Only name was set, yet Bob's born comes back as 12/24/1985 while untouched rows keep
        // their original text.
        assertEquals("id,name,born\n1,Ann,1990-05-01\n2,Bobby,12/24/1985\n3,Cy,2001-07-04\n", people());
        // id > 1 matches ids 2 and 3, hence a count of 2.
        assertEquals(2, run("UPDATE people SET born = '2000-01-01' WHERE id > 1", "UseRowNumbers", "true"));
        assertEquals("id,name,born\n1,Ann,1990-05-01\n2,Bobby,01/01/2000\n3,Cy,01/01/2000\n", people());
        // Setting born to an empty string writes an empty last field.
        assertEquals(1, run("UPDATE people SET born = '' WHERE id = 3", "UseRowNumbers", "true"));
        assertTrue(people().endsWith("\n3,Cy,\n"));
        assertFalse(Files.exists(dir.resolve("people_target.csv")));
    }

    @Test
    void deleteDropsKeyedRows() throws Exception {
        assertEquals(1, run("DELETE FROM people WHERE name = 'Ann'", "UseRowNumbers", "true"));
        assertEquals("id,name,born\n2,Bob,1985-12-24\n3,Cy,2001-07-04\n", people());
        assertFalse(Files.exists(dir.resolve("people_target.csv")));
    }

    @Test
    void skippedLinesStayAboveTheHeader() throws Exception {
        Path skip = dir.resolve("skip.csv");
        Files.writeString(skip, "junk line\nk,v\nx,1\ny,2\n");
        // With skiptop 1, "junk line" is skipped and k,v is the header; the skipped line must stay
        // first after the rewrite.
        assertEquals(1, run("DELETE FROM skip WHERE k = 'y'", "skiptop", "1", "UseRowNumbers", "true"));
        assertEquals("junk line\nk,v\nx,1\n", Files.readString(skip));
        // This INSERT runs without UseRowNumbers and still appends below the remaining data.
        run("INSERT INTO skip (k, v) VALUES ('z', 3)", "skiptop", "1");
        assertEquals("junk line\nk,v\nx,1\nz,3\n", Files.readString(skip));
    }

    @Test
    void insertWithoutHeaderGoesByColumnNumber() throws Exception {
        Files.writeString(dir.resolve("nohdr.csv"), "x,1\n");
        // With HDR false, columns are named by position from Col0, so Col1=3 lands in the second
        // field whatever order the statement lists them in.
        run("INSERT INTO nohdr (Col1, Col0) VALUES (3, 'z')", "HDR", "false");
        assertEquals("x,1\nz,3\n", Files.readString(dir.resolve("nohdr.csv")));
    }

    @Test
    void oneOperationRunsTwice() throws Exception {
        Files.writeString(dir.resolve("pets.csv"), "kind,age\ncat,2\n");
        Properties p = new Properties();
        p.setProperty("Location", dir.toString());
        Connection conn = new Connection(p);
        // One CsvWriteOperation is reused for two tables; the final check confirms the second run
        // writes the dog row into pets.csv.
        CsvWriteOperation op = new CsvWriteOperation();
        for (String sql : new String[] { "INSERT INTO people (id) VALUES (4)", "INSERT INTO pets (kind, age) VALUES ('dog', 3)" }) {
            Query q = Query.parse(sql);
            // Each context takes its table name from the parsed statement and discards emitted
            // rows.
            Context ctx = Db.context(conn, q.getStatement().getTableName(), row -> { });
            ctx.setObject("query", q);
            op.execute(ctx);
        }
        assertEquals("kind,age\ncat,2\ndog,3\n", Files.readString(dir.resolve("pets.csv")));
    }

    @Test
    void datesAreFormatted() throws Exception {
        // The default format turns 2000-02-03 into 02/03/2000.
        run("INSERT INTO people (id, born) VALUES (4, '2000-02-03')");
        assertTrue(people().endsWith("\n4,,02/03/2000\n"));
        // DateStringFormat dd.MM.yyyy gives 03.02.2000 for the same date.
        run("INSERT INTO people (id, name, born) VALUES (5, 'Dan', '2000-02-03')", "DateStringFormat", "dd.MM.yyyy");
        assertTrue(people().endsWith("\n5,Dan,03.02.2000\n"));
        Files.writeString(dir.resolve("events.csv"), "id,at\n1,2020-01-02 10:00:00\n");
        // The lowercase datetimeformat key is honoured, and the pattern drops the seconds:
        // 05:06:07 becomes 05:06.
        run("INSERT INTO events (id, at) VALUES (2, '2021-03-04 05:06:07')", "datetimeformat", "yyyy/MM/dd HH:mm");
        assertEquals("id,at\n1,2020-01-02 10:00:00\n2,2021/03/04 05:06\n", Files.readString(dir.resolve("events.csv")));
    }

    @Test
    void errorPaths() throws Exception {
        DataException e = assertThrows(DataException.class, () -> run("UPDATE people SET name = 'X' WHERE id = 2"));
        assertTrue(e.getMessage().endsWith("Could not find a Primary Key in table `people`."), e.getMessage());
        // Without UseRowNumbers an UPDATE that matches no row succeeds and leaves the file
        // unchanged.
        run("UPDATE people SET name = 'X' WHERE id = 99");
        assertEquals(PEOPLE, people());
        // Db.write rejects SELECT with this exact message, and the file stays untouched.
        e = assertThrows(DataException.class, () -> run("SELECT * FROM people"));
        assertEquals("Support for `SELECT` is unavailable.", e.getMessage());
        assertEquals(PEOPLE, people());
    }
}
