package com.garsavan.spc_project.App.UI.XxCommon.Uitls;

/**
 * Click throttling and URL query parameters.
 */
public class commonUtils {
    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than ms milliseconds ago; otherwise this click
     * is accepted and false is returned.
     */
    public static boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The value of the query parameter name in url, or null when it is absent.
     */
    public static String getUrlParams(String url, String name) {
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
