package com.garsavan.spc_project.App.UI.XxCommon.Uitls;

import android.app.Activity;

/**
 * Screen density conversions for one activity's display.
 */
public class ScreenInfo {
    private final float density;

    public ScreenInfo(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixels to density-independent pixels, rounded.
     */
    public int px2dip(float px) {
        return (int) (px / density + 0.5f);
    }
}
