/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the release channel this
 * build is on, which picks the feature-flag override.
 */
package unnamed;

public enum ReleaseChannel {
    STABLE, CANARY, EXPERIMENTAL;

    public static ReleaseChannel mode = STABLE;
}
