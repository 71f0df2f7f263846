/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the answer to a JavaScript
 * call, handed in by the caller.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
