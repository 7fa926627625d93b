// Stand-in for the Google Cast framework (not served): the Cast states the app checks.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}
