/*
 * Chooses the screen orientation an activity requests, based on the device model and the tablet
 * resource flag. setupOrientation sends a model name containing the Nexus 7 string to nexus7fix,
 * which locks the landscape variant matching the current rotation. Other tablets get sensor
 * landscape, and all remaining devices are pinned without the sensor. isTablet counts that same
 * model as a tablet whatever the resources say.
 */
package com.valnonix.newmoove;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.Surface;

import com.newmoove.R;

public class AppConfig {

    /**
     * Setup app screen orientation.
     *
     * @param activity activity
     */
    public static void setupOrientation(Activity activity) {
        if (Build.MODEL.toLowerCase().contains("nexus 7")) {
            nexus7fix(activity);
        } else if (isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // This second request replaces the portrait one, so the no-sensor mode is the one left
            // in effect.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }


    /**
     * Check application on tablet
     *
     * @param context context
     * @return is tablet
     */
    public static boolean isTablet(Context context) {
        // With a null context this returns true only when the model name matches.
        return Build.MODEL.toLowerCase().contains("nexus 7") || (context != null && context.getResources().getBoolean(R.bool.isTablet));
    }

    /**
     * Setup nexus7 orientation.
     *
     * @param activity activity
     */
    private static void nexus7fix(Activity activity) {
        Display display;
        // Any other configuration value falls to default and requests nothing.
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                // Example: a portrait configuration with rotation 90 requests reverse landscape,
                // while rotation 0 or 270 requests normal landscape.
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                display = activity.getWindowManager().getDefaultDisplay();
                // rotation is declared in the portrait case, but the switch body is one scope, so
                // it is only reassigned here.
                rotation = display.getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }
}
