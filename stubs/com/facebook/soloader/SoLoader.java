/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the native library loader;
 * no native library is loaded on the JVM.
 */
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

public final class SoLoader {
    /** The mapping of merged libraries. */
    public static Object o;

    public static void init(Context context, int flags) throws IOException {}
}
