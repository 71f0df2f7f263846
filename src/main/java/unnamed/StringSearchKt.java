/*
 * Text helpers.
 */
package unnamed;

public final class StringSearchKt {
    /** The text without leading and trailing white space. */
    public static CharSequence trimText(String text) {
        return text.strip();
    }
}
