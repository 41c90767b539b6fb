/*
 * onAttach picks the saved language, falling back to the given default or to the default locale's
 * language. setLocale saves that language, sets it as the process default and writes it into the
 * context's resources. The same context object is returned.
 */
package com.zaldano.istikametv2.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the chosen language in the preferences and applies it to a context's resources.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, defaultLanguage);
        return setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        // Saved with apply(), asynchronously, even when onAttach passes back the value that is
        // already stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SELECTED_LANGUAGE, language).apply();

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the context's Resources configuration in place; the context returned is the one
        // passed in, not a new configuration context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
