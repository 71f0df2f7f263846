/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the host's context on the
 * app's context. It knows the current activity and the native modules by name, and its one
 * JavaScript module is the event emitter, which keeps what is emitted.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    public final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter();
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(eventEmitter);
    }
}
