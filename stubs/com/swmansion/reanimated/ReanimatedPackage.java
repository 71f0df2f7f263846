/*
 * Stand-in for Reanimated's package (a React Native library, see README): it adds no native modules
 * and no view managers here.
 */
package com.swmansion.reanimated;

import unnamed.PackageProvider;

public class ReanimatedPackage implements PackageProvider {}
