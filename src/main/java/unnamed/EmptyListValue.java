/*
 * The shared empty, unmodifiable list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyListValue {
    public static final List INSTANCE = Collections.EMPTY_LIST;
}
