/*
 * Stand-in for the Fabric crash-report and analytics SDK, which is not served and not rebuilt here:
 * it starts nothing and sends nothing, it only logs locally which kits the app asked for.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "stand-in, not started: " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
