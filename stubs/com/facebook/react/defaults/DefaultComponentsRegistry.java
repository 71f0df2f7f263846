/*
 * Stand-in for React Native, which cannot run on the JVM (see README): registers the native UI
 * components; none exist without the native renderer.
 */
package com.facebook.react.defaults;

import com.facebook.react.fabric.ComponentFactory;

public final class DefaultComponentsRegistry {
    public static void register(ComponentFactory componentFactory) {}
}
