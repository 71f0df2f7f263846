/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the default feature-flag
 * override; the number picks the set of flags, which only the native runtime reads.
 */
package unnamed;

public final class FlagsOverrideDefault {
    public FlagsOverrideDefault(int variant) {}
}
