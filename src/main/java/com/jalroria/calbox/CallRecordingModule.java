/*
 * Native module registered by DirectCallPackage under the name "CallRecordingModule".
 */
package com.jalroria.calbox;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposes no methods for JavaScript to call. Its only role is to be listed among the host's native
 * modules by name.
 */
public final class CallRecordingModule extends ReactContextBaseJavaModule {
    public static final String NAME = "CallRecordingModule";
    public CallRecordingModule(ReactApplicationContext reactContext) { super(reactContext); }
    /**
     * ReactHostImpl stores each module in a LinkedHashMap under this name, and the start-up test
     * expects it third, after AppConfigModule.
     */
    @Override
    public String getName() { return NAME; }
}
