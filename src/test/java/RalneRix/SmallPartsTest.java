/*
 * Checks two small helpers: DebugLog.formatArgs renders null as "null" and arrays as a bracketed
 * list, and AsciiFunction returns the decimal code of the first character, or "0" for no argument,
 * a null one, or an empty string.
 */
package RalneRix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SmallPartsTest {

    @Test
    void formatArgs() {
        assertEquals("null", DebugLog.formatArgs(null));
        assertEquals("[]", DebugLog.formatArgs(new Object[0]));
        assertEquals("[1, null]", DebugLog.formatArgs(new Object[] { 1, null }));
    }

    @Test
    void asciiOfFirstChar() throws DataException {
        AsciiFunction f = new AsciiFunction();
        // Only the first character counts: "Ab" gives 65, the code of 'A'.
        assertEquals("65", f.evaluate(new String[] { "Ab" }));
        assertEquals("0", f.evaluate(new String[0]));
        assertEquals("0", f.evaluate(new String[] { null }));
        assertEquals("0", f.evaluate(new String[] { "" }));
    }
}
