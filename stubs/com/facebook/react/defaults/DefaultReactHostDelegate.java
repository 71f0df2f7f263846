/*
 * Stand-in for React Native, which cannot run on the JVM (see README): what the host is built from.
 * Only the packages are used here; the bundle, the JavaScript engine and the options serve the
 * JavaScript, which does not run.
 */
package com.facebook.react.defaults;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.runtime.hermes.HermesInstance;

import java.util.List;

import unnamed.FeatureOptions;
import unnamed.IntentWithOptions;
import unnamed.PackageProvider;

public class DefaultReactHostDelegate {
    public final List<PackageProvider> reactPackages;

    public DefaultReactHostDelegate(String jsMainModulePath, JSBundleLoader jsBundleLoader,
            List<PackageProvider> reactPackages, HermesInstance jsRuntimeFactory,
            FeatureOptions featureOptions, IntentWithOptions options) {
        this.reactPackages = reactPackages;
    }
}
