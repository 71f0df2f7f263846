/*
 * Stand-in for React Native, which cannot run on the JVM (see README): an array handed to
 * JavaScript; it holds what is pushed on it.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
    public void pushMap(WritableMap map) { add(map); }
}
