/*
 * Tests the engine directly on CSV files written fresh into a temporary directory before each
 * test. It covers column discovery under the type-detection settings, CSV record reading and
 * formatting, TypeDetector's per-value learning, and PropertyMerger's defaults, overrides and
 * IncludeFiles warning. Column discovery is run through a context whose callback renders one
 * string per column.
 */
package RalneRix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {
    @TempDir
    Path dir;

    @BeforeEach
    void writeFiles() throws Exception {
        Files.writeString(dir.resolve("people.csv"), "id,name,born\n1,Ann,1990-05-01\n2,Bob,1985-12-24\n3,Cy,2001-07-04\n");
        // odd.csv has dates in dd.MM.yyyy form, and an "x" in column n of its second data row.
        Files.writeString(dir.resolve("odd.csv"), "d,n,f\n01.05.1990,1,1\n02.05.1990,x,2\n");
    }

    /**
     * Pairs alternate name and value; Location always points at the temporary directory.
     */
    private Connection connect(String... pairs) {
        Properties p = new Properties();
        p.setProperty("Location", dir.toString());
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        return new Connection(p);
    }

    /** Runs column discovery as the driver does and gives name:type[:key] per column. */
    private List<String> columns(String table, String... pairs) throws DataException {
        Connection conn = connect(pairs);
        List<String> out = new ArrayList<>();
        // The callback receives one row per discovered column and renders it as name:type, plus
        // ":key" when IsKey is true.
        Context ctx = Db.context(conn, table, r -> out.add(r.get("ColumnName") + ":" + r.get("DataTypeName")
                + (Strings.toBoolean(r.get("IsKey"), false) ? ":key" : "")));
        ctx.getInputs().set("TableName", table);
        for (int i = 0; i < pairs.length; i += 2) {
            // The same pairs are set both as connection properties and as inputs of the context.
            ctx.getInputs().set(pairs[i], pairs[i + 1]);
        }
        new CsvColumnMetadata().execute(ctx);
        return out;
    }

    @Test
    void rowScanDetectsTypes() throws Exception {
        assertEquals(List.of("id:int", "name:string", "born:date"), columns("people"));
        // UseRowNumbers appends a RowNumber int key column, and AggregateFiles appends a
        // _ResourceURI string column.
        assertEquals(List.of("id:int", "name:string", "born:date", "RowNumber:int:key"),
                columns("people", "UseRowNumbers", "true"));
        assertEquals(List.of("id:int", "name:string", "born:date", "_ResourceURI:string"),
                columns("people", "AggregateFiles", "true"));
    }

    @Test
    void csvQuotingRoundTrips() throws Exception {
        // The input covers a quoted comma, doubled quotes, a quoted newline, a CRLF ending and an
        // empty first field. After two records readRecord gives null, and formatting the first
        // record then reading it back gives the same list.
        CsvReader reader = new CsvReader("a,\"b,\"\"c\"\"\",\"x\ny\"\r\n,last\n");
        List<String> first = reader.readRecord();
        assertEquals(List.of("a", "b,\"c\"", "x\ny"), first);
        assertEquals(List.of("", "last"), reader.readRecord());
        assertNull(reader.readRecord());
        assertEquals(first, new CsvReader(CsvReader.format(first)).readRecord());
    }

    @Test
    void noneGivesStrings() throws Exception {
        assertEquals(List.of("id:string", "name:string", "born:string"), columns("people", "TypeDetectionScheme", "None"));
    }

    @Test
    void columnCountNamesColumns() throws Exception {
        // ColumnCount names the columns Col0 to Col2 and types them all as string, RowNumber
        // included.
        assertEquals(List.of("Col0:string", "Col1:string", "Col2:string", "RowNumber:string:key"),
                columns("people", "TypeDetectionScheme", "ColumnCount", "ColumnCount", "3", "UseRowNumbers", "true"));
    }

    @Test
    void missingTable() {
        DataException e = assertThrows(DataException.class, () -> columns("nosuch"));
        assertEquals("A table could not be found that matches nosuch.", e.getMessage());
    }

    @Test
    void detectionSettings() throws Exception {
        // By default the dd.MM.yyyy dates stay string, and the "x" in the second row makes n
        // string.
        assertEquals(List.of("d:string", "n:string", "f:int"), columns("odd"));
        // Adding dd.MM.yyyy to the preferred formats lets d be detected as a date.
        assertEquals(List.of("d:date", "n:string", "f:int"), columns("odd", "PreferredDateFormats", "yyyy;dd.MM.yyyy"));
        // Scanning only the first data row sees n as "1" alone, so it becomes int.
        assertEquals(List.of("d:string", "n:int", "f:int"), columns("odd", "RowScanDepth", "1"));
        // With int and bigint ignored, f falls to double; the lower-case property name is
        // accepted.
        assertEquals(List.of("d:string", "n:string", "f:double"), columns("odd", "ignoretypes", "int,bigint"));
    }

    @Test
    void typeDetectorLearnsFromEveryValue() {
        TypeDetector t = new TypeDetector(new TypeDetectionOptions());
        // Each array's first element is the column name and the rest are its values. a gets "x"
        // after two ints, so string. b mixes "1", an empty value and "2.5", so double. c's true
        // and FALSE give bool. d holds only blank values, so unknown. g is 3000000000, beyond int
        // range, so bigint.
        String[][] columns = { { "a", "1", "2", "x" }, { "b", "1", "", "2.5" }, { "c", "true", "FALSE" },
            { "d", "", " " }, { "e", "12:30:00" }, { "f", "2020-01-02 10:00:00" }, { "g", "3000000000" } };
        for (String[] col : columns) {
            for (int i = 1; i < col.length; i++) {
                t.addValue(col[0], col[i]);
            }
        }
        assertEquals("string", t.getType("a"));
        assertEquals("double", t.getType("b"));
        assertEquals("bool", t.getType("c"));
        assertEquals("unknown", t.getType("d"));
        assertEquals("time", t.getType("e"));
        assertEquals("datetime", t.getType("f"));
        assertEquals("bigint", t.getType("g"));
    }

    @Test
    void propertyMergerBranches() throws Exception {
        Row params = Db.context(connect(), "people", null).getParams();
        // The defaults are hdr true, IncludeResourceColumns false, InsertMode FilePerBatch, and
        // the Location property reappears under the key location.
        assertEquals("true", params.get("hdr"));
        assertEquals("false", params.get("IncludeResourceColumns"));
        assertEquals("FilePerBatch", params.get("InsertMode"));
        assertEquals(dir.toString(), params.get("location"));

        // HDR false is carried over, AggregateFiles turns on IncludeResourceColumns, UseTempFile
        // false selects SingleFile, and the ExtendedProperties pairs become their own params.
        params = Db.context(connect("HDR", "false", "AggregateFiles", "true", "UseTempFile", "false",
                "ExtendedProperties", "a=1;b=2"), "people", null).getParams();
        assertEquals("false", params.get("hdr"));
        assertEquals("true", params.get("IncludeResourceColumns"));
        assertEquals("SingleFile", params.get("InsertMode"));
        assertEquals("2", params.get("b"));

        params = Db.context(connect("TypeDetectionScheme", "ColumnCount", "InsertMode", "Custom"), "people", null).getParams();
        // The ColumnCount scheme gives hdr false, and an explicit InsertMode is kept as given.
        assertEquals("false", params.get("hdr"));
        assertEquals("Custom", params.get("InsertMode"));

        Row kept = new Row();
        kept.set("hdr", "false");
        kept.set("InsertMode", "Mine");
        Connection conn = connect("IncludeFiles", "people.csv");
        List<String> details = new ArrayList<>();
        conn.setListener((level, code, message) -> details.add(code + ": " + message));
        // Values already in the target row are not replaced, and an IncludeFiles value with no
        // glob pattern adds exactly one detail.
        PropertyMerger.mergeProperties(new Context("", kept, new Row(), null), conn, kept);
        assertEquals("false", kept.get("hdr"));
        assertEquals("Mine", kept.get("InsertMode"));
        assertEquals(1, details.size());
        assertTrue(details.get(0).startsWith(ErrorCodes.INCLUDE_FILES_WARNING + ": The IncludeFile property supports glob"));
        Connection glob = connect("IncludeFiles", "*.csv");
        glob.setListener(conn.getListener());
        // A glob pattern adds no detail through the shared listener, so the count stays at one.
        PropertyMerger.mergeProperties(new Context("", kept, new Row(), null), glob, new Row());
        assertEquals(1, details.size());
    }
}
