/*
 * Null-safe equality.
 */
package unnamed;

import java.util.Objects;

public final class KotlinIntrinsics {
    public static final KotlinIntrinsics INSTANCE = new KotlinIntrinsics();

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
