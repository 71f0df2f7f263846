/*
 * The app's one notification channel, for its calls.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannels {
    public static final String ID = "calls";

    /** Nothing is needed before the channel is made. */
    public static void prepare() {}

    public static NotificationChannel create() {
        return new NotificationChannel(ID, "Calls", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void configure(NotificationChannel channel) {
        channel.setDescription("Calls placed from CalBox");
    }

    /** Nothing is needed before the channel is handed to the NotificationManager. */
    public static void register(NotificationChannel channel) {}
}
