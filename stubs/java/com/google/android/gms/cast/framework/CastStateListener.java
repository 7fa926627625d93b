// Stand-in for the Google Cast framework (not served): callback about Cast device availability.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
