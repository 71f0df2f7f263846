/*
 * Logs the app's start-up failures through android.util.Log.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static final String TAG = "CalBox";

    public static void logException(Throwable error) {
        Log.e(TAG, "Start-up failed", error);
    }

    /** An unknown release channel: the feature flags cannot be chosen. */
    public static void fail() {
        Log.e(TAG, "Unknown release channel");
    }
}
