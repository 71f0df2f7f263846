/*
 * Stand-in for React Native, which cannot run on the JVM (see README): a map handed to JavaScript;
 * it holds what is put in it.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableMap extends HashMap<String, Object> {
    public void putString(String key, String value) { put(key, value); }

    public void putInt(String key, int value) { put(key, value); }

    public void putDouble(String key, double value) { put(key, value); }

    public void putBoolean(String key, boolean value) { put(key, value); }

    public void putNull(String key) { put(key, null); }
}
