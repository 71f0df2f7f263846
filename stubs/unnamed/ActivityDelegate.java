/*
 * Stand-in for React Native, which cannot run on the JVM (see README): reaches the host through the
 * ReactApplication, starts the main component and tells the host of the activity's life.
 */
package unnamed;

import android.app.Activity;

import com.facebook.react.ReactApplication;

public class ActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactHost host;

    public ActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public void onCreate() {
        host = ((ReactApplication) activity.getApplication()).getReactHost();
        host.start(mainComponentName);
    }

    public void onResume() { host.onHostResume(activity); }

    public void onPause() { host.onHostPause(activity); }

    public void onDestroy() { host.onHostDestroy(activity); }
}
