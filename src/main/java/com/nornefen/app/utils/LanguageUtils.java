package com.nornefen.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language picked in the app, kept in preferences. Activities wrap their base context with it
 * so their texts show in that language.
 */
public class LanguageUtils {
    public static final String[] LANGUAGE_LIST = new String[]{"简体中文", "English", "日本語", "العربية", "Español", "Deutsch", "Français", "Português"};
    // Language tags in LANGUAGE_LIST's order.
    private static final String[] LANGUAGE_TAGS = new String[]{"zh-CN", "en", "ja", "ar", "es", "de", "fr", "pt"};
    private static final String PREFERENCES = "language";
    private static final String KEY = "tag";

    /**
     * The chosen locale, else the device's.
     */
    public static Locale getLanguage(Context context) {
        String tag = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, null);
        return tag != null ? Locale.forLanguageTag(tag) : Locale.getDefault();
    }

    /**
     * Saves the language of LANGUAGE_LIST's row and applies it to the app's resources; an
     * activity shows it once it is created again.
     */
    public static void switchLanguage(Context context, int row) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, LANGUAGE_TAGS[row]).apply();
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLanguage(context));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The context in the chosen language, for an activity's attachBaseContext.
     */
    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLanguage(context));
        return context.createConfigurationContext(configuration);
    }
}
