/*
 * Every preference call opens its file through prefs in private mode, and every save ends in
 * apply. apply updates the in-memory copy at once and writes to disk in the background, so a load
 * right after a save sees the new value. The int and boolean loads, the boolean save and the
 * single-key clear work only on the default file.
 */
package com.garsavan.spc_project.Ctlib.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Preference and text helpers. The forms without a file name use the app's default preferences
 * file; the forms with one use that named file. A missing string reads as "", a missing int as 0.
 */
public class DyUtility {
    private static final String DEFAULT_FILE = "spc_project";

    private static SharedPreferences prefs(String file, Context ctx) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String loadSharedPreferencesString(String key, Context ctx) {
        return loadSharedPreferencesString(DEFAULT_FILE, key, ctx);
    }

    public static String loadSharedPreferencesString(String file, String key, Context ctx) {
        return prefs(file, ctx).getString(key, "");
    }

    public static void saveSharedPreferencesString(String key, String value, Context ctx) {
        saveSharedPreferencesString(DEFAULT_FILE, key, value, ctx);
    }

    public static void saveSharedPreferencesString(String file, String key, String value, Context ctx) {
        prefs(file, ctx).edit().putString(key, value).apply();
    }

    public static int loadSharedPreferencesInt(String key, Context ctx) {
        return prefs(DEFAULT_FILE, ctx).getInt(key, 0);
    }

    public static void saveSharedPreferencesInt(String key, int value, Context ctx) {
        saveSharedPreferencesInt(DEFAULT_FILE, key, value, ctx);
    }

    public static void saveSharedPreferencesInt(String file, String key, int value, Context ctx) {
        prefs(file, ctx).edit().putInt(key, value).apply();
    }

    /**
     * The caller's def is returned when key is missing, unlike the string and int loads, whose
     * defaults are fixed.
     */
    public static boolean loadSharedPreferencesBoolean(String key, boolean def, Context ctx) {
        return prefs(DEFAULT_FILE, ctx).getBoolean(key, def);
    }

    public static void saveSharedPreferencesBoolean(String key, boolean value, Context ctx) {
        prefs(DEFAULT_FILE, ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * remove drops the key whatever type its value has, not only strings.
     */
    public static void clearSharedPreferencesString(String key, Context ctx) {
        prefs(DEFAULT_FILE, ctx).edit().remove(key).apply();
    }

    /**
     * Empties the whole named file, every key at once.
     */
    public static void clearSharedPreferencesAll(String file, Context ctx) {
        prefs(file, ctx).edit().clear().apply();
    }

    /**
     * Trims first, so null, "" and "   " all count as empty, while " a " does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context ctx) {
        try {
            // Flags 0 asks for the basic package info, which already includes versionName.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
