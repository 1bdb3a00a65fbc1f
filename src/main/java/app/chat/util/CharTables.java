package app.chat.util;

/**
 * Character sets used to cut a word out of surrounding text.
 */
public class CharTables {
    /** Blanks that end a word when text is cut without the forward rule; punctuation stays. */
    public static final char[] BOUNDARY = {' ', '\n', '\t', '\u00a0', '\u3000'};

    /**
     * Characters that end a word when text is read forwards from a touch. Apostrophes and hyphens
     * are not among them, so "don't" and "well-known" stay whole.
     */
    public static final char[] PUNCTUATION = {' ', '\n', '\t', '\u00a0', '\u3000', '.', ',', ';', ':', '!', '?',
            '"', '\u2018', '\u201c', '\u201d', '(', ')', '[', ']', '{', '}', '<', '>', '/', '\\',
            '|', '*', '&', '^', '%', '$', '#', '@', '~', '`', '+', '=', '\u2026', '\u3001', '\u3002'};
}
