/*
 * Checks that PathTokenizer returns null before a path is set. Once one is set, dots separate
 * names, a quoted bracket name loses its brackets and quotes, a numeric index keeps its brackets,
 * and ".." becomes a token of its own.
 */
package ZalleVo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PathTokenizerTest {

    @Test
    void splitsDotsBracketsAndDoubleDots() {
        PathTokenizer t = new PathTokenizer();
        assertNull(t.next());
        t.setPath("a.b['c d'][0]..e");
        List<String> tokens = new ArrayList<>();
        while (t.hasNext()) {
            tokens.add(t.next());
        }
        assertEquals(List.of("a", "b", "c d", "[0]", "..", "e"), tokens);
    }
}
