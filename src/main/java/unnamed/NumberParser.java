/*
 * Parses whole numbers without throwing.
 */
package unnamed;

public final class NumberParser {
    /** The decimal int in text, or null when text is not one. */
    public static Integer parseIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
