/*
 * Stand-in for React Native, which cannot run on the JVM (see README): keeps the feature-flag
 * override that was applied.
 */
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlagsCxxInterop {
    public static Object provider;

    public static void override(Object provider) {
        ReactNativeFeatureFlagsCxxInterop.provider = provider;
    }
}
