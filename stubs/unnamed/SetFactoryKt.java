/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the new architecture's
 * start, and the window set-up of a React activity.
 */
package unnamed;

import android.os.Build;
import android.view.Window;

public final class SetFactoryKt {
    public static boolean initialized;

    public static void initialize() {
        initialized = true;
    }

    /** With false, the content is laid out edge to edge, behind the system bars. */
    public static void configureWindow(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
