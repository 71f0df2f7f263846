/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the host the app builds once
 * and the activity reaches.
 */
package unnamed;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

public interface ReactHost {
    ReactApplicationContext getCurrentReactContext();

    void start(String mainComponentName);

    void onHostResume(Activity activity);

    void onHostPause(Activity activity);

    void onHostDestroy(Activity activity);

    void destroy();
}
