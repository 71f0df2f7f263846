/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the core package; it adds no
 * native modules and no view managers here.
 */
package unnamed;

public final class CorePackage implements PackageProvider {}
