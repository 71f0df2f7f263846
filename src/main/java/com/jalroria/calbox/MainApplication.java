/*
 * Application entry point that sets up React Native's new architecture. onCreate loads the native
 * libraries, applies feature flags chosen by the release channel, enables worklets and creates the
 * notification channel. The React host is built lazily through a synchronized lazy value. createReactHost
 * assembles the package list, including DirectCallPackage, and caches the host in
 * HostHolder.instance so it is constructed only once. The legacy ReactNativeHost accessor always
 * throws; getReactHost is the accessor to use.
 */
package com.jalroria.calbox;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.defaults.DefaultComponentsRegistry;
import com.facebook.react.defaults.DefaultReactHostDelegate;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.worklets.WorkletsPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import unnamed.CorePackage;
import unnamed.ModulePackage;
import unnamed.ViewPackage;
import unnamed.ExtraPackage;
import unnamed.PackageProvider;
import unnamed.UtilityPackage;
import unnamed.FeatureOptions;
import unnamed.HostHolder;
import unnamed.ReactHost;
import unnamed.ReactNativeHost;
import unnamed.ReactHostFactory;
import unnamed.IntentWithOptions;
import unnamed.Logger;
import unnamed.ReleaseChannel;
import unnamed.FlagsOverride;
import unnamed.FlagsOverrideDefault;
import unnamed.WorkletsFlags;
import unnamed.NotificationChannels;
import unnamed.SetFactoryKt;

public final class MainApplication extends Application implements ReactApplication {
    /**
     * The value is computed once, under synchronization, by the factory passed in the constructor,
     * and getReactHost returns it.
     */
    private final Lazy<ReactHost> reactHost;

    public MainApplication() {
        ReactHostFactory hostFactory = new ReactHostFactory(4, this);
        reactHost = LazyKt.lazy(hostFactory);
    }

    public static ReactHost buildReactHost(MainApplication application) {
        return createReactHost(application);
    }

    /**
     * Always throws; getReactHost is the accessor to use.
     */
    public ReactNativeHost getReactNativeHost() {
        throw new java.lang.RuntimeException("You should not use ReactNativeHost directly in the New Architecture");
    }

    private static ReactHost createReactHost(final MainApplication application) {
        Context context = application.getApplicationContext();

        List<PackageProvider> list = Arrays.asList(
                new CorePackage(),
                new ModulePackage(0),
                new ViewPackage(0),
                new ModulePackage(1),
                new UtilityPackage(2),
                new UtilityPackage(3),
                new ExtraPackage(),
                new ModulePackage(2),
                new UtilityPackage(1),
                new ReanimatedPackage(),
                new ViewPackage(2),
                new ViewPackage(1),
                new ModulePackage(3),
                new UtilityPackage(4),
                new WorkletsPackage()
        );

        // The list is copied into a mutable ArrayList because Arrays.asList is fixed-size.
        // DirectCallPackage and UtilityPackage(0) are appended after all the listed packages.
        ArrayList<PackageProvider> packages = new ArrayList<>(list);
        packages.add(new DirectCallPackage());
        packages.add(new UtilityPackage(0));
        FeatureOptions featureOptions = new FeatureOptions(1);

        // Reuse the host once it has been created
        ReactHostImpl existing = HostHolder.instance;
        // Once a host exists it is returned as-is, so the bundle loader, engine and component
        // registry below are built only on the first call.
        if (existing != null) {
            return existing;
        }

        // Loads the JavaScript bundle from the APK assets.
        JSBundleLoader bundleLoader = JSBundleLoader.Companion.createAssetLoader(context,
                "assets://" + "index.android.bundle", true);

        IntentWithOptions extraOptions = new IntentWithOptions(16);
        HermesInstance instance = new HermesInstance(HermesInstance.initHybrid(false));

        DefaultReactHostDelegate delegate = new DefaultReactHostDelegate("index",
                bundleLoader,
                packages,
                instance,
                featureOptions,
                extraOptions);

        ComponentFactory factory = new ComponentFactory();
        // Components are registered on the factory before the host that uses it is created.
        DefaultComponentsRegistry.register(factory);

        // The assignment both caches the new host for later calls and returns it.
        return HostHolder.instance = new ReactHostImpl(context, delegate, factory);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // If native library loading throws IOException, the exception is logged and rethrown,
        // so the start fails at its cause.
        try {
            synchronized (SoLoader.class) {
                SoLoader.o = OpenSourceMergedSoMapping.INSTANCE;
            }
            SoLoader.init(this, 0);
        } catch (IOException e) {
            Logger.logException(e);
            throw new RuntimeException(e);
        }
        // Ordinal 0 applies the default override, 1 and 2 apply FlagsOverride with 0 and 1, and
        // any other ordinal calls Logger.fail and returns before the remaining setup.
        int ordinal = ReleaseChannel.mode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    Logger.fail();
                    return;
                }
                ReactNativeFeatureFlagsCxxInterop.override(new FlagsOverride(1));
            } else {
                ReactNativeFeatureFlagsCxxInterop.override(new FlagsOverride(0));
            }
        } else {
            ReactNativeFeatureFlagsCxxInterop.override(new FlagsOverrideDefault(0));
        }
        SetFactoryKt.initialize();
        WorkletsFlags.enabled = true;
        createNotificationChannel();
    }
    private void createNotificationChannel() {
        // NotificationChannel exists only from Android O (API 26), so older devices skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.prepare();
            NotificationChannel channel = NotificationChannels.create();
            NotificationChannels.configure(channel);
            NotificationChannels.register(channel);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(channel);
        }
    }
    public ReactHost getReactHost() {
        return reactHost.getValue();
    }
}
