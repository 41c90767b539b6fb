/*
 * Stores a now-playing title under one fixed key and boolean flags under keys the caller chooses,
 * all in the app's default shared preferences. Each call looks the preferences up again from the
 * given context.
 */
package com.zaldano.istikametv2.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsUtils {

    private static final String NOW_PLAYING_TITLE = "now_playing_title";

    public static void setNowPlayingTitle(Context context, String title) {
        // apply() updates the in-memory copy at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(NOW_PLAYING_TITLE, title).apply();
    }

    public static String getNowPlayingTitle(Context context) {
        // With no title stored yet, this returns the empty string rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(NOW_PLAYING_TITLE, "");
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
