/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the default delegate of a
 * React activity.
 */
package unnamed;

public class MainActivityDelegate extends ActivityDelegate {
    public MainActivityDelegate(ReactBaseActivity activity, String mainComponentName) {
        super(activity, mainComponentName);
    }
}
