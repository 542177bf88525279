// Stands in for Fabric (io.fabric.sdk.android): sets up the given kits; here it only logs them, as no crash service is reached.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i(TAG, "Set up " + kit.getClass().getSimpleName());
        }
        // A new object is returned on every call, whereas the library returns one shared instance.
        return new Fabric();
    }
}
