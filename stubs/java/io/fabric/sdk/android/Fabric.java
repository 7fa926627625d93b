// Stand-in for Fabric (not served): starts the given kits; the Crashlytics stand-in needs no start-up.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
