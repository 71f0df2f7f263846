/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the old architecture's host,
 * which this app does not use.
 */
package unnamed;

public abstract class ReactNativeHost {}
