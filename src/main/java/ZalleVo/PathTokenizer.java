/*
 * Splits a dotted, bracketed path string into tokens once, then hands them out one at a time.
 * Until setPath is called, next returns null and hasNext returns false. Each setPath call replaces
 * the token list and rewinds the cursor.
 */
package ZalleVo;

import java.util.Vector;

class PathTokenizer {

    private Vector<String> tokens = null;
    
    /**
     * Index of the token next will return; it equals the token count once all are consumed.
     */
    private int position = 0;

    public void setPath(String path) {
        tokens = tokenize(path);
        position = 0;
    }
    
    public String next() {
        if(tokens == null || !hasNext()) {
            return null;
        } else {
            return tokens.get(position++);
        }
    }
    
    public boolean hasNext() {
       return tokens != null && position < tokens.size();
    }
    
    // Splits a path on '.' and bracket segments; "['name']" yields the bare name, ".." is kept as its own token.
    private static Vector<String> tokenize(String path) {
        final int max = path.length();
        Vector<String> tokens = new Vector<String>();
        int start = 0;
        // Previous character. Its starting value is neither a quote nor a dot, so the first
        // character never triggers those branches.
        char p = '0';
        if(max <= 0) {
            return tokens;
        }
        for(int i = 0; i < max; i++) {
            final char c = path.charAt(i);
            switch(c) {
                case '[':
                    if(i - start > 0) {
                        tokens.add(TextUtil.substring(path, start, i));
                    }
                    start = i;
                    break;
                case ']':
                    if(p == '\'') {
                        tokens.add(TextUtil.substring(path, start+2, i-1));
                    } else {
                        // Unquoted brackets keep their brackets, so "a[0]" yields "a" then "[0]".
                        tokens.add(TextUtil.substring(path, start, i+1));
                    }
                    start = i+1;
                    break;
                case '.':
                    if(p == '.') {
                        tokens.add("..");
                    } else if(i - start > 0) {
                        tokens.add(TextUtil.substring(path, start, i));
                    }
                    start = i+1;
                    break;
                default:
                    break;
            }
            p = c;
        }
        // Text after the last separator, such as "c" in "a.b.c", becomes the final token.
        if(start < max) {
            tokens.add(TextUtil.substring(path, start));
        }
        return tokens;
    }

        
}
