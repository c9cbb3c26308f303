package com.garsavan.spc_project.utils;

import android.util.Log;

/**
 * Debug and info logging under the given tag, or the app's tag.
 */
public class DyLogUtils {
    private static final String TAG = "spc_project";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
