/*
 * Stand-in for React Native, which cannot run on the JVM (see README): the renderer's component
 * factory.
 */
package com.facebook.react.fabric;

public class ComponentFactory {}
