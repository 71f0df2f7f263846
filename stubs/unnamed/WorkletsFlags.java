/*
 * Stand-in for React Native, which cannot run on the JVM (see README): whether worklets are on.
 */
package unnamed;

public final class WorkletsFlags {
    public static boolean enabled;
}
