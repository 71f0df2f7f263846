/*
 * Stand-in for React Native, which cannot run on the JVM (see README): makes the maps and arrays
 * handed to JavaScript.
 */
package com.facebook.react.bridge;

public final class Arguments {
    public static WritableArray createArray() { return new WritableArray(); }

    public static WritableMap createMap() { return new WritableMap(); }
}
