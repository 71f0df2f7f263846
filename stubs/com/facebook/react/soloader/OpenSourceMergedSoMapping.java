/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the map of merged native
 * libraries.
 */
package com.facebook.react.soloader;

public final class OpenSourceMergedSoMapping {
    public static final OpenSourceMergedSoMapping INSTANCE = new OpenSourceMergedSoMapping();
}
