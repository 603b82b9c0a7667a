/*
 * Parses SQL text with Query.parse and checks the command, table name, column list, WHERE
 * evaluation, UPDATE forms, exact error messages and clone independence. The row helper builds a
 * Row from alternating name and value strings, and WHERE clauses are tested by matching such rows.
 * The names helper renders a statement's columns as space-separated names, adding "=value" when a
 * column carries a literal value.
 */
package RalneRix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryTest {

    /**
     * pairs must have an even length; an odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Row row(String... pairs) {
        Row r = new Row();
        for (int i = 0; i < pairs.length; i += 2) {
            r.set(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    private static String names(Statement st) {
        StringBuilder b = new StringBuilder();
        for (ColumnDef c : st.getColumns()) {
            // The value is cast to Literal, so any other value type throws ClassCastException;
            // asString is given null.
            b.append(c.getName()).append(c.getValue() == null ? "" : "=" + ((Literal) c.getValue()).asString(null)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    void selectAll() throws Exception {
        Query q = Query.parse("SELECT * FROM t");
        assertEquals(Command.SELECT, q.getCommand());
        assertEquals("t", q.getStatement().getTableName());
        // SELECT * yields a single column named "*".
        assertEquals("*", names(q.getStatement()));
        assertNull(q.getStatement().getWhere());
    }

    @Test
    void selectWithWhere() throws Exception {
        Statement st = Query.parse("SELECT a, b FROM t WHERE a = 1 AND b <> 'x'").getStatement();
        assertEquals("a b", names(st));
        // A value of "1.0" is expected to satisfy a = 1, so equality here is not plain string
        // equality; the row with b = 'x' fails the <> test.
        assertTrue(st.getWhere().matches(row("a", "1.0", "b", "y")));
        assertFalse(st.getWhere().matches(row("a", "1", "b", "x")));
        assertFalse(st.getWhere().matches(row("a", "2", "b", "y")));
        // The OR joins a negative literal test with a parenthesised AND range. Row a=5, b=c passes
        // because 'c' <= 'c' holds, while b=d falls outside the range.
        WhereClause or = Query.parse("SELECT a FROM t WHERE a < -1 OR (b >= 'b' AND b <= 'c')").getStatement().getWhere();
        assertTrue(or.matches(row("a", "-2", "b", "z")));
        assertFalse(or.matches(row("a", "0", "b", "z")));
        assertTrue(or.matches(row("a", "5", "b", "c")));
        assertFalse(or.matches(row("a", "5", "b", "d")));
    }

    @Test
    void insert() throws Exception {
        // The doubled quote inside the literal comes back as a single quote, giving it's.
        Query q = Query.parse("INSERT INTO t (a, b) VALUES (1, 'it''s')");
        assertEquals(Command.INSERT, q.getCommand());
        assertTrue(q.getStatement() instanceof TableStatement);
        assertEquals("t", q.getStatement().getTableName());
        assertEquals("a=1 b=it's", names(q.getStatement()));
    }

    @Test
    void update() throws Exception {
        Query q = Query.parse("UPDATE t SET a = 1, b = 'x' WHERE c = 2");
        assertEquals(Command.UPDATE, q.getCommand());
        UpdateStatement st = (UpdateStatement) q.getStatement();
        assertEquals("t", st.getTableName());
        assertEquals("a=1 b=x", names(st));
        assertTrue(st.getWhere().matches(row("c", "2")));
        // A one-element array lets the anonymous visitor store the table reference it is handed.
        Parser[] visited = new Parser[1];
        ((UpdateStatement) Query.parse("UPDATE db.s.t SET a = 1").getStatement()).accept(new Visitor() {
            public void visitStatement(Statement statement) { }
            public void visitTableRef(Parser tableRef) { visited[0] = tableRef; }
            public void visitColumn(ColumnDef column) { }
            public void visitCondition(WhereClause condition) { }
            public void visitTable(Parser table) { }
        });
        // The three-part name db.s.t splits into catalog db, schema s and name t.
        assertEquals("db s t", visited[0].getCatalog() + " " + visited[0].getSchema() + " " + visited[0].getName());
    }

    @Test
    void updateFromSelect() throws Exception {
        // In the SET (a, b) = SELECT form the target names come from the parenthesised list and
        // the SELECT is kept as a separate source statement.
        UpdateStatement st = (UpdateStatement) Query.parse("UPDATE t SET (a, b) = SELECT x, y FROM s").getStatement();
        assertEquals("a b", names(st));
        assertEquals("s", st.getSourceSelect().getTableName());
        assertEquals("x y", names(st.getSourceSelect()));
    }

    @Test
    void delete() throws Exception {
        Query q = Query.parse("DELETE FROM t WHERE a = 1");
        assertEquals(Command.DELETE, q.getCommand());
        assertTrue(q.getStatement() instanceof DeleteStatement);
        assertEquals("t", q.getStatement().getTableName());
        assertTrue(q.getStatement().getWhere().matches(row("a", "1")));
    }

    @Test
    void updateErrors() {
        // Each case pairs SQL text with the exact message its DataException must carry.
        String[][] cases = {
            { "UPDATE", "Expected table name but statement ended prematurely." },
            { "UPDATE t SET 1 = a", "Expected column=value expression but found '1'." },
            { "UPDATE t SET a > 1", "Expected '=' but found '>'." },
            { "UPDATE t WHERE a = 1", "Incorrect syntax near 'WHERE'." },
            { "UPDATE t SET (a, b) = SELECT x FROM s", "SQL column count does not match." },
            { "UPDATE t SET (a, b) = SELECT *, y FROM s", "Column name '*' cannot be used for UPDATE-SELECT query." },
        };
        for (String[] c : cases) {
            // c[0] is passed as the failure message so a failing assertion shows which SQL case
            // broke.
            DataException e = assertThrows(DataException.class, () -> Query.parse(c[0]), c[0]);
            assertEquals(c[1], e.getMessage(), c[0]);
        }
    }

    @Test
    void cloneSharesNoClause() throws Exception {
        UpdateStatement st = (UpdateStatement) Query.parse("UPDATE t SET a = 1 WHERE c = 2").getStatement();
        UpdateStatement copy = (UpdateStatement) st.clone();
        assertEquals("t", copy.getTableName());
        assertNotSame(st.getWhere(), copy.getWhere());
        assertNotSame(st.getColumns(), copy.getColumns());
        assertNotSame(st.getColumns().get(0), copy.getColumns().get(0));
        // Adding a WHERE to the copy and clearing its columns must leave the original intact: its
        // WHERE still matches c=2 and its columns still render as a=1.
        copy.addWhere((WhereClause) Query.parse("SELECT a FROM t WHERE d = 3").getStatement().getWhere());
        copy.getColumns().clear();
        assertTrue(st.getWhere().matches(row("c", "2")));
        assertEquals("a=1", names(st));
    }
}
