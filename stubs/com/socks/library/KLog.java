/*
 * Stand-in for the KLog logging library, which no package registry serves: only the member that the
 * app calls, writing to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
