/*
 * Stand-in for one more linked React Native library's package (see README); it adds no native
 * modules and no view managers here.
 */
package unnamed;

public final class ExtraPackage implements PackageProvider {}
