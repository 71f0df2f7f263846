/*
 * Stand-in for React Native, which cannot run on the JVM (see README): where the one host is kept
 * once built.
 */
package unnamed;

import com.facebook.react.runtime.ReactHostImpl;

public final class HostHolder {
    public static ReactHostImpl instance;
}
