/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the host's feature options;
 * the number picks a preset of the JavaScript runtime, which does not run here.
 */
package unnamed;

public final class FeatureOptions {
    public FeatureOptions(int variant) {}
}
