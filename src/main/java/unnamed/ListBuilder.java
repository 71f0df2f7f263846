/*
 * Builds lists from arrays.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ListBuilder {
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
