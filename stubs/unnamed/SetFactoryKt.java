/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the new architecture's
 * start.
 */
package unnamed;

public final class SetFactoryKt {
    public static boolean initialized;

    public static void initialize() {
        initialized = true;
    }
}
