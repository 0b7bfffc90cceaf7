/*
 * Stand-in for the Crashlytics crash-report kit, which is not served and not rebuilt here: it
 * reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
