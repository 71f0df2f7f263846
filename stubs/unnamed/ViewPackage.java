/*
 * Stand-in for one of the linked React Native libraries' packages (see README); the number picks
 * the library. It adds no native modules and no view managers here.
 */
package unnamed;

public final class ViewPackage implements PackageProvider {
    public ViewPackage(int library) {}
}
