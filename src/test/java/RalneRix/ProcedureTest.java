/*
 * Checks the procedure command handler against a one-row people.csv in a temporary directory: the
 * procedure listing, the parameter listing, and calls to DiscoverColumns with and without type
 * detection. Each test goes through run. It writes the file, builds a context whose Location is
 * the directory, sets operationName and an optional parsed query, and returns every row the
 * handler emits.
 */
package RalneRix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureTest {
    @TempDir
    Path dir;

    /**
     * The file is rewritten on every call, so two calls in one test both see the same single data
     * row; the context gets a null table name.
     */
    private List<Row> run(String operation, String sql) throws Exception {
        Files.writeString(dir.resolve("people.csv"), "id,name,born\n1,Ann,1990-05-01\n");
        Properties p = new Properties();
        p.setProperty("Location", dir.toString());
        List<Row> rows = new ArrayList<>();
        // rows::add is the row sink, so the returned list holds the emitted rows in emission
        // order.
        Context ctx = Db.context(new Connection(p), null, rows::add);
        ctx.setObject("operationName", operation);
        // The two listing operations pass sql as null, so no query object is set for them.
        if (sql != null) {
            ctx.setObject("query", Query.parse(sql));
        }
        new ProcedureCommandHandler().execute(ctx);
        return rows;
    }

    @Test
    void listProcedures() throws Exception {
        List<Row> rows = run("ListProcedures", null);
        assertEquals(1, rows.size());
        assertEquals("DiscoverColumns", rows.get(0).get("ProcedureName"));
    }

    @Test
    void listProcedureParams() throws Exception {
        List<String> names = new ArrayList<>();
        for (Row r : run("ListProcedureParams", null)) {
            assertEquals("DiscoverColumns", r.get("ProcedureName"));
            names.add(r.get("ColumnName"));
        }
        // containsAll allows extra parameters beyond these three; the collected names are printed
        // if the check fails.
        assertTrue(names.containsAll(List.of("TableName", "TypeDetectionScheme", "ColumnCount")), names.toString());
    }

    @Test
    void callProcedure() throws Exception {
        List<String> cols = new ArrayList<>();
        for (Row r : run("CallProcedure", "EXEC DiscoverColumns @TableName = 'people'")) {
            cols.add(r.get("ColumnName") + ":" + r.get("DataTypeName"));
        }
        // Default detection reads the sample row "1,Ann,1990-05-01" as int, string and date.
        assertEquals(List.of("id:int", "name:string", "born:date"), cols);
        cols.clear();
        // A CSV. prefix on the procedure name is accepted, and the scheme None leaves every column
        // typed as string.
        for (Row r : run("CallProcedure", "EXEC CSV.DiscoverColumns @TableName = 'people', @TypeDetectionScheme = 'None'")) {
            cols.add(r.get("ColumnName") + ":" + r.get("DataTypeName"));
        }
        assertEquals(List.of("id:string", "name:string", "born:string"), cols);
    }

    @Test
    void unknownProcedure() {
        // The unknown procedure must fail with a DataException whose message contains its name.
        DataException e = assertThrows(DataException.class, () -> run("CallProcedure", "EXEC NoSuchProc @TableName = 'people'"));
        assertTrue(e.getMessage().contains("NoSuchProc"), e.getMessage());
    }
}
