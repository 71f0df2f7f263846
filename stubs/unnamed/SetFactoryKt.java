/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the new architecture's
 * start, which has nothing to load on the JVM.
 */
package unnamed;

public final class SetFactoryKt {
    public static void initialize() {}
}
