package RalneRix;

/**
 * A token of SQL text.
 */
public class Token {
    public static final Token LEFT_PAREN = new Token("(", false);

    public static final Token RIGHT_PAREN = new Token(")", false);

    /** The text; for a quoted string, its value without the quotes. */
    public final String text;

    /** Whether the token is a quoted string. */
    public final boolean quoted;

    public Token(final String text, final boolean quoted) {
        this.text = text;
        this.quoted = quoted;
    }

    /**
     * @param s a keyword or symbol
     * @return whether this token, not being a quoted string, is it (ignoring case)
     */
    public boolean is(final String s) {
        return !this.quoted && this.text.equalsIgnoreCase(s);
    }

    public boolean isNumber() {
        return !this.quoted && !this.text.isEmpty() && Character.isDigit(this.text.charAt(0));
    }

    public boolean isName() {
        return !this.quoted && !this.text.isEmpty()
                && (Character.isLetter(this.text.charAt(0)) || "_@#".indexOf(this.text.charAt(0)) >= 0);
    }
}
