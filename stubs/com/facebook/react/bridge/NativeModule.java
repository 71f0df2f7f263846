/*
 * Stand-in for React Native, which cannot run on the JVM (see README): a native module, registered
 * with the host by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called when the host is destroyed. */
    default void onCatalystInstanceDestroy() {}
}
