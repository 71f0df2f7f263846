/*
 * Hosts the React Native root component "CalBox" through a delegate. The app theme is applied
 * before any views exist.
 */
package com.jalroria.calbox;

import android.os.Bundle;

import androidx.core.view.WindowCompat;

import java.util.Objects;

import unnamed.MainActivityDelegate;
import unnamed.ReactBaseActivity;
import unnamed.ActivityDelegate;

public final class MainActivity extends ReactBaseActivity {
    public String getMainComponentName() { return "CalBox"; }
    @Override
    public ActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, Objects.requireNonNull(getMainComponentName()));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // null is passed instead of savedInstanceState, so no saved state is restored into the new
        // instance.
        super.onCreate(null);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }
}
