package com.nortavo.player;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Settings the running app reads from static fields. The application loads them from the stored
 * preferences when it starts, with the same keys and defaults as SettingsFragment, so the two
 * agree when the settings screen opens.
 */
public class AppSettings extends Application {
    /**
     * Application.onCreate runs before any activity, so these fields are loaded before
     * SettingsActivity reads themeIndex.
     */
    public static boolean darkModeEnabled;
    public static boolean insertMode;
    public static boolean selectionEnabled;
    public static boolean hardwareAcceleration = true;
    public static boolean audioOn = true;
    public static boolean bufferingPlay;
    /** Joins the theme name and the "following the system" text in the theme summary. */
    public static String systemThemeSuffix = ", ";
    /** Appended to the theme name when the theme is picked by hand. */
    public static String themeSuffix = "";
    public static int themeIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        darkModeEnabled = preferences.getBoolean(getString(R.string.key_dark_controls), false);
        insertMode = preferences.getBoolean(getString(R.string.key_insert_mode), false);
        selectionEnabled = preferences.getBoolean(getString(R.string.key_selection), false);
        // This default and the audio default are true; keep them in step with SettingsFragment.
        hardwareAcceleration = preferences.getBoolean(getString(R.string.key_hardware_acceleration), true);
        audioOn = preferences.getBoolean(getString(R.string.key_audio_on), true);
        bufferingPlay = preferences.getBoolean(getString(R.string.key_buffering_play), false);
        // As SettingsFragment.applyDarkMode: theme 1 while following a dark system theme.
        if (preferences.getBoolean(getString(R.string.key_follow_system), true) && PlayerUtils.isSystemDarkMode(this)) {
            // The forced theme is not stored, so the hand-picked theme survives a return to a
            // light system theme.
            themeIndex = 1;
        } else {
            // The index is stored only when picked by hand, as in applyTheme; it is 0 if never
            // picked.
            themeIndex = preferences.getInt(getString(R.string.key_theme_index), 0);
        }
    }
}
