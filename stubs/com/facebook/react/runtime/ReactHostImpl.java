/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the host. It holds a context
 * on the app's context with the native modules of every package by name, follows the activity's
 * life and destroys the modules with itself.
 */
package com.facebook.react.runtime;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;

import unnamed.PackageProvider;
import unnamed.ReactHost;

public class ReactHostImpl implements ReactHost {
    private final ReactApplicationContext reactContext;
    /** The component that the activity's delegate started. */
    public String mainComponentName;

    public ReactHostImpl(Context context, DefaultReactHostDelegate delegate, ComponentFactory componentFactory) {
        reactContext = new ReactApplicationContext(context);
        for (PackageProvider reactPackage : delegate.reactPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.nativeModules.put(module.getName(), module);
            }
        }
    }

    @Override
    public ReactApplicationContext getCurrentReactContext() { return reactContext; }

    @Override
    public void start(String mainComponentName) { this.mainComponentName = mainComponentName; }

    @Override
    public void onHostResume(Activity activity) { reactContext.setCurrentActivity(activity); }

    @Override
    public void onHostPause(Activity activity) { reactContext.setCurrentActivity(null); }

    @Override
    public void onHostDestroy(Activity activity) { reactContext.setCurrentActivity(null); }

    @Override
    public void destroy() {
        for (NativeModule module : reactContext.nativeModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }
}
