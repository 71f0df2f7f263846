/*
 * Stand-in for React Native, which cannot run on the JVM (see README): a native view type; this app
 * registers none.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {}
