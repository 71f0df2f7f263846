/*
 * List helpers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CollectionUtils {
    public static <T> List<T> filterWith(Iterable<T> items, Predicate<? super T> keep) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (keep.test(item)) kept.add(item);
        }
        return kept;
    }

    /** The element at index, or null when the index is outside the list. */
    public static Object getOrNull(int index, List<?> list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
