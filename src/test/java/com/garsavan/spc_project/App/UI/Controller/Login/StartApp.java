package com.garsavan.spc_project.App.UI.Controller.Login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.SpmStandInServer;

/**
 * Starts the app as the launcher does: the stand-in server runs, LoginActivity opens under
 * Robolectric, and the texts it shows (the dialog on top, then the screen) are printed. Run it
 * with {@code mvn -q test -Dtest=StartApp}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SpmStandInServer.start();
        try {
            LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
            StringBuilder out = new StringBuilder("\n== LoginActivity\n");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                out.append("-- dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
            out.append("-- screen\n");
            texts(activity.getWindow().getDecorView(), out);
            System.out.println(out);
        } finally {
            SpmStandInServer.stop();
        }
    }

    /** Visible texts in layout order; an empty input shows its hint in brackets. */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            out.append("  [").append(((EditText) view).getHint()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
