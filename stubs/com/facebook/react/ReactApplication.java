/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the application that hands
 * its React host to the activity's delegate.
 */
package com.facebook.react;

import unnamed.ReactHost;

public interface ReactApplication {
    ReactHost getReactHost();
}
