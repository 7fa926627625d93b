/*
 * Host callbacks WorkoutUpdateManager needs for dialogs, locking input, continuing and checking
 * days.
 */
package com.valnonix.newmoove.manager;

import android.support.v4.app.FragmentActivity;

public interface WorkoutUpdateInterface {
    FragmentActivity getParentActivity();
    void enableInteraction(boolean enable);
    void nextRequest();
    String isValidDayForTraining(int day, int week);
}
