/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the JavaScript engine, which
 * runs nothing here.
 */
package com.facebook.react.runtime.hermes;

public class HermesInstance {
    public HermesInstance(Object hybridData) {}

    public static Object initHybrid(boolean allocInOldGenBeforeTTI) {
        return new Object();
    }
}
