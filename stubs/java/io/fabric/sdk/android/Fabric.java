// Stand-in for the Fabric SDK entry point: starting a kit does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    /**
     * Takes exactly one Crashlytics and returns nothing, while Fabric.with takes any number of
     * kits and returns the Fabric instance.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}
