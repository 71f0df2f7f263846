/*
 * The app's start: Robolectric stands in for the device, and this starts MainActivity as the
 * launcher does, then prints what started. Run it with the README's start command.
 */
package com.jalroria.calbox;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.runtime.ReactHostImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.HostHolder;

/**
 * Prints what a normal launch produces: the activity, the component that was started, the native
 * module names and the notification channels.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launch intent from the package manifest, so the activity it starts is whichever
        // one the package declares as its launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume on that activity, just as startApp does in the
        // module tests.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // HostHolder is read only after setup, once the start has built and stored the host.
        ReactHostImpl host = HostHolder.instance;
        System.out.println("Started " + activity.getClass().getName() + " in " + app.getClass().getName());
        System.out.println("Component: " + host.mainComponentName);
        System.out.println("Native modules: " + host.getCurrentReactContext().nativeModules.keySet());
        // Lists every channel that the NotificationManager holds once start-up has finished.
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Notification channel: " + channel.getId() + " (" + channel.getName() + ")");
        }
    }
}
