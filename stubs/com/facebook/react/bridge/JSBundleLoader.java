/*
 * Stand-in for React Native, which cannot run on the JVM (see README): names the JavaScript bundle;
 * no JavaScript runs here.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class JSBundleLoader {
    public final String sourceUrl;

    private JSBundleLoader(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public static final class Companion {
        public static JSBundleLoader createAssetLoader(Context context, String assetUrl, boolean loadSynchronously) {
            return new JSBundleLoader(assetUrl);
        }
    }
}
