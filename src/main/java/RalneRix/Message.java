/*
 * Holds an error text with a code and a category; the nested Builder formats the text, gathers
 * code and category, and build makes the Message from them.
 */
package RalneRix;

/**
 * An error message with its code.
 */
public class Message {
    private final String text;

    private int code;

    private ErrorCategory category;

    public Message(final String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Builds a {@link Message}.
     */
    public static class Builder {
        private String text;

        private int code;

        /**
         * Protected so that subclasses such as ErrorBuilder can set the category.
         */
        protected ErrorCategory category;

        public Builder text(final String pattern, final Object[] args) {
            this.text = Messages.format(pattern, args);
            return this;
        }

        public Builder code(final int code) {
            this.code = code;
            return this;
        }

        public Message build() {
            Message m = new Message(this.text);
            // Code and category are set directly on the fields; they stay 0 and null when never
            // given.
            m.code = this.code;
            m.category = this.category;
            return m;
        }
    }
}
