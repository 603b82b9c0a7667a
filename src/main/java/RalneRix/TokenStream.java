/*
 * Splits the SQL text into tokens once, in the constructor; peek, advance and expect then move a
 * position through the list. Quoted strings lose their quotes and are flagged as quoted.
 * Bracketed, double-quoted and backtick names become plain tokens. Past the last token, the shared
 * empty END token is returned.
 */
package RalneRix;

import java.util.ArrayList;

/**
 * The tokens of SQL text; past the last one it gives an empty token.
 */
public class TokenStream {
    private static final Token END = new Token("", false);

    private final ArrayList<Token> tokens = new ArrayList<Token>();

    private int position;

    public TokenStream(final String sql) throws DataException {
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder value = new StringBuilder();
                i++;
                while (true) {
                    if (i >= sql.length()) {
                        throw syntaxError("Unclosed quotation mark after the character string '" + value + "'.");
                    }
                    if (sql.charAt(i) == '\'') {
                        // Two quotes in a row inside a string stand for one literal quote, so
                        // 'it''s' yields it's.
                        if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                            value.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    value.append(sql.charAt(i++));
                }
                this.tokens.add(new Token(value.toString(), true));
            } else if (c == '[' || c == '"' || c == '`') {
                // A closed name such as "[ab]" has start 0 and end 3, so i becomes 4 and the token
                // text is substring(1,3), which is ab.
                int end = sql.indexOf(c == '[' ? ']' : c, i + 1);
                i = end < 0 ? sql.length() : end + 1;
                this.tokens.add(new Token(sql.substring(start + 1, Math.max(start + 1, i - 1)), false));
            } else if (Character.isLetterOrDigit(c) || "_@#$".indexOf(c) >= 0) {
                while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || "_@#$".indexOf(sql.charAt(i)) >= 0
                        || (sql.charAt(i) == '.' && Character.isDigit(c)))) {
                    i++;
                }
                this.tokens.add(new Token(sql.substring(start, i), false));
            } else {
                i++;
                // A character from <>=! followed by one from <>= forms a two-character token such
                // as <=, <> or !=. Every other character becomes a one-character token.
                if (i < sql.length() && "<>=!".indexOf(c) >= 0 && "<>=".indexOf(sql.charAt(i)) >= 0) {
                    i++;
                }
                this.tokens.add(new Token(sql.substring(start, i), false));
            }
        }
    }

    /**
     * @return the current token, after moving past it
     */
    public Token advance() {
        Token t = peek();
        // The position stops at the list size, so further calls to advance keep returning END.
        if (this.position < this.tokens.size()) {
            this.position++;
        }
        return t;
    }

    public Token peek() {
        return this.position < this.tokens.size() ? this.tokens.get(this.position) : END;
    }

    /**
     * Moves past the given keyword or symbol, or fails.
     */
    public void expect(final String text) throws DataException {
        if (!peek().is(text)) {
            throw syntaxError(Messages.format("Expected '{0}' but found '{1}'.", new Object[] { text, peek().text }));
        }
        advance();
    }

    public DataException syntaxError(final String message) {
        return new DataException(message);
    }
}
