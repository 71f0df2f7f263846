/*
 * Registers this app's native modules with React Native: the direct-call module plus the config
 * and recording modules, and no view managers.
 */
package com.jalroria.calbox;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import unnamed.PackageProvider;

public final class DirectCallPackage implements PackageProvider {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return CollectionsKt.listOf(
                new ReactContextBaseJavaModule[]{
                        new DirectCallModule(reactContext),
                        new AppConfigModule(reactContext),
                        new CallRecordingModule(reactContext)
                }
        );
    }
    @Override
    public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext reactContext) {
        return EmptyList.INSTANCE;
    }
    /**
     * Always returns null; the modules are supplied only through createNativeModules.
     */
    public NativeModule getModule(String name, ReactApplicationContext context) {
        return null;
    }
}
