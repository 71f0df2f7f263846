/*
 * Native module registered by DirectCallPackage under the name "AppConfigModule".
 */
package com.jalroria.calbox;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposes no methods for JavaScript to call. The host registers it under the name that getName
 * returns, which is NAME.
 */
public final class AppConfigModule extends ReactContextBaseJavaModule {
    public static final String NAME = "AppConfigModule";
    public AppConfigModule(ReactApplicationContext reactContext) { super(reactContext); }
    /**
     * ReactHostImpl keys nativeModules by this name in insertion order, and the start-up test
     * expects it second, after DirectCallModule.
     */
    @Override
    public String getName() { return NAME; }
}
