/*
 * Robolectric tests of LoginAndRegisterActivity's TabLayout: two custom tab views, each made of a
 * text, a bottom line and a background. text, line and background find these three parts inside a
 * tab's custom view, and assertSelected checks the selected or unselected look. One test follows
 * selection from the first tab to the second; the other checks the line's size on an xhdpi screen.
 */
package com.garsavan.spc_project.App.UI.Controller.LoginAndRegister;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garsavan.spc_project.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterActivityTest {

    /**
     * ARGB colour ints with full alpha, compared as ints with getCurrentTextColor and
     * ColorDrawable.getColor.
     */
    private static final int SELECTED_TEXT = 0xFF1E88E5;
    private static final int TEXT = 0xFF616161;
    private static final int SELECTED_BG = 0xFFE3F2FD;

    @Test
    public void opensOnLoginTabAndSelectsRegisterInSelectedColours() {
        LoginAndRegisterActivity activity = Robolectric.setupActivity(LoginAndRegisterActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        // Exactly two tabs, so getTabAt(0) and getTabAt(1) are the only ones.
        assertEquals(2, tabs.getTabCount());

        View login = tabs.getTabAt(0).getCustomView();
        View register = tabs.getTabAt(1).getCustomView();
        assertEquals("登录", text(login).getText().toString());
        assertEquals("注册", text(register).getText().toString());
        // The text size comes from the layout's tvpTabTextSize attribute (16sp).
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                activity.getResources().getDisplayMetrics());
        // The expected size is 16sp converted to float pixels; 0.5f absorbs rounding in the text
        // view.
        assertEquals(px, text(login).getTextSize(), 0.5f);

        // At start tab 0 is selected and tab 1 shows the plain text colour with its line
        // INVISIBLE, not GONE.
        assertSelected(login, true);
        assertEquals(TEXT, text(register).getCurrentTextColor());
        assertEquals(View.INVISIBLE, line(register).getVisibility());

        // select() on tab 1 moves the selected look over; the old tab's background becomes white.
        tabs.getTabAt(1).select();
        assertSelected(register, true);
        assertSelected(login, false);
        assertEquals(Color.WHITE, background(login));
    }

    /** On a screen of density 2 the bottom line keeps the layout's 180px by 6px. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bottomLineHasTheLayoutsPixelSize() {
        LoginAndRegisterActivity activity = Robolectric.setupActivity(LoginAndRegisterActivity.class);
        // Layout params hold raw pixels: at density 2, 180 and 6 survive unscaled.
        View line = line(((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).getCustomView());
        assertEquals(180, line.getLayoutParams().width);
        assertEquals(6, line.getLayoutParams().height);
    }

    /**
     * The background is checked only for a selected tab; callers check the unselected one against
     * white themselves.
     */
    private static void assertSelected(View tab, boolean selected) {
        assertEquals(selected ? SELECTED_TEXT : TEXT, text(tab).getCurrentTextColor());
        assertEquals(selected ? View.VISIBLE : View.INVISIBLE, line(tab).getVisibility());
        if (selected) {
            assertEquals(SELECTED_BG, background(tab));
        }
    }

    private static TextView text(View tab) {
        return (TextView) tab.findViewById(R.id.txt_item_tab_text);
    }

    private static View line(View tab) {
        return tab.findViewById(R.id.txt_item_tab_bottom_line);
    }

    /**
     * Throws a ClassCastException if the background is not a ColorDrawable.
     */
    private static int background(View tab) {
        return ((ColorDrawable) tab.findViewById(R.id.rela_item_tab_bg).getBackground()).getColor();
    }
}
