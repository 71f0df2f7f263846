/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the device event emitter,
 * which keeps each emitted event as {name, data} in order.
 */
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public final class DeviceEventManagerModule {
    public static class RCTDeviceEventEmitter {
        public final List<Object[]> emitted = new ArrayList<>();

        public void emit(String eventName, Object data) {
            emitted.add(new Object[]{eventName, data});
        }
    }
}
