/*
 * Builds the User-Agent string that the player sends with its media requests and installs a
 * java.net CookieManager as the process-wide default cookie handler.
 */
package com.valnonix.newmoove.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.newmoove.R;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * User agent and cookie handling for the media requests of {@link PlayerActivity}.
 */
public class PlayerUtil {

    public static String getUserAgent(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // The result reads app_name/versionName (Linux; Android release), with "?" as the version
        // when the package lookup fails.
        return context.getString(R.string.app_name) + "/" + versionName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public static void setDefaultCookieManager() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
