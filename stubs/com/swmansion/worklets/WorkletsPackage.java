/*
 * Stand-in for Worklets's package (a React Native library, see README): it adds no native modules
 * and no view managers here.
 */
package com.swmansion.worklets;

import unnamed.PackageProvider;

public class WorkletsPackage implements PackageProvider {}
