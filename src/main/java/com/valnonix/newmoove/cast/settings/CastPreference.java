/*
 * Builds a one-entry preference screen in code, without an XML resource. Its single item shows the
 * installed version name.
 */
package com.valnonix.newmoove.cast.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Cast settings screen. No Cast setting is read anywhere, so it shows the app version only.
 */
@SuppressWarnings("deprecation")
public class CastPreference extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        Preference version = new Preference(this);
        version.setTitle("Version");
        // If the lookup of the app's own package fails, the entry is still added, only without a
        // summary.
        try {
            version.setSummary(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        screen.addPreference(version);
        setPreferenceScreen(screen);
    }
}
