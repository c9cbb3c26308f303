/*
 * Checks, under Robolectric, the helpers that scanned texts, log-in and stored preferences rest
 * on: reading URL parameters, the fast-click window, the password rules, and DyUtility's
 * preference reads and writes.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Uitls;

import android.content.Context;

import com.garsavan.spc_project.Ctlib.Utils.DyInputCheck;
import com.garsavan.spc_project.Ctlib.Utils.DyUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that scans, log-in and the stored session rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void urlParamsReadScannedTexts() {
        // The value after name= is found even behind an earlier parameter; null comes back when
        // the name is absent or there is no query, and "id" does not match inside "devId".
        assertEquals("12", commonUtils.getUrlParams("../qrcodeDevPage.html?id=12", "id"));
        assertEquals("CleanPoint-15", commonUtils.getUrlParams("a.html?x=1&devId=CleanPoint-15", "devId"));
        assertNull(commonUtils.getUrlParams("a.html?devId=3", "id"));
        assertNull(commonUtils.getUrlParams("plain text", "id"));
    }

    @Test
    public void fastClickRefusesASecondClickWithinTheWindow() {
        // isFastClick keeps state: the first call returns false and the immediate second one true,
        // so these two lines must stay in this order.
        assertFalse(commonUtils.isFastClick(0));
        assertTrue(commonUtils.isFastClick(3000));
    }

    @Test
    public void passwordNeedsLettersAndDigitsOfSixToSixteen() {
        // isContainAll needs both a letter and a digit; isPwdValid allows 6 to 16 characters, so
        // the 4-character and 17-character texts fail.
        assertTrue(DyInputCheck.isContainAll("abc123") && DyInputCheck.isPwdValid("abc123"));
        assertFalse(DyInputCheck.isContainAll("123456"));
        assertFalse(DyInputCheck.isContainAll("abcdef"));
        assertFalse(DyInputCheck.isPwdValid("ab12"));
        assertFalse(DyInputCheck.isPwdValid("abc123abc123abc12"));
    }

    @Test
    public void preferencesReadMissingAsEmptyAndKeepNamedFilesApart() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A missing key reads as an empty string; a value saved in the named file modules is not
        // seen in the default file, and clearing that file empties it.
        assertEquals("", DyUtility.loadSharedPreferencesString("userName", ctx));
        DyUtility.saveSharedPreferencesString("modules", "url1", "./a.html", ctx);
        assertEquals("", DyUtility.loadSharedPreferencesString("url1", ctx));
        DyUtility.clearSharedPreferencesAll("modules", ctx);
        assertEquals("", DyUtility.loadSharedPreferencesString("modules", "url1", ctx));
        // isEmpty treats null and whitespace-only text as empty.
        assertTrue(DyUtility.isEmpty(null) && DyUtility.isEmpty(" "));
    }
}
