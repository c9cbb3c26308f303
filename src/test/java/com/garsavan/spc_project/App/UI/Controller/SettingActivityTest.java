package com.garsavan.spc_project.App.UI.Controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garsavan.spc_project.Ctlib.Utils.DyUtility;
import com.garsavan.spc_project.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started before the first test and stopped after the last, so every test in the class talks
     * to the same server.
     */
    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Test
    public void switchesToAProjectOfTheServerList() throws Exception {
        // The project list is fetched with the session login() stores, so login must come before
        // the activity is set up.
        Online.login();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        final ListView list = activity.findViewById(R.id.lv_prj);
        // The list fills asynchronously, so the test idles the main looper until the adapter holds
        // the server's two projects.
        Online.await(() -> list.getAdapter().getCount() == 2);
        // The first project is expected to be the current one, shown with the on radio image and
        // the other with the off image.
        assertEquals(R.mipmap.detail_radio_on, mark(list, 0));
        assertEquals(R.mipmap.detail_radio_off, mark(list, 1));

        activity.findViewById(R.id.rl_prj).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // performItemClick with position 1 picks the second project, whose id 12 and name are then
        // expected in prj_id and prj_name.
        list.performItemClick(null, 1, 0);

        assertEquals("12", DyUtility.loadSharedPreferencesString("prj_id", app));
        assertEquals("滨江大厦", DyUtility.loadSharedPreferencesString("prj_name", app));
        // After a switch the activity is expected to finish with result code 22.
        assertEquals(22, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The offline switch and the scan choice are kept in no_net and scan_setting. */
    @Test
    public void savesOfflineModeAndScanChoice() {
        // NFC present and enabled, so the NFC scan choice can be clicked.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // Each click toggles no_net: the first stores true and shows the offline hint, the second
        // stores false. Each read passes the opposite default, so an assertion fails if the key
        // was never written.
        activity.findViewById(R.id.no_net).performClick();
        assertTrue(DyUtility.loadSharedPreferencesBoolean("no_net", false, app));
        assertEquals("无网环境请先同步数据", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.no_net).performClick();
        assertFalse(DyUtility.loadSharedPreferencesBoolean("no_net", true, app));

        // Choosing NFC stores 2 in scan_setting and choosing QR stores 1.
        activity.findViewById(R.id.rb_nfc).performClick();
        assertEquals(2, DyUtility.loadSharedPreferencesInt("scan_setting", app));
        activity.findViewById(R.id.rb_qr).performClick();
        assertEquals(1, DyUtility.loadSharedPreferencesInt("scan_setting", app));
    }

    @Test
    public void nfcIsDisabledOnADeviceWithoutIt() {
        // Without NFC hardware the default adapter is absent, and the NFC choice is expected to be
        // disabled.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        RadioButton nfc = activity.findViewById(R.id.rb_nfc);
        assertFalse(nfc.isEnabled());
    }

    /** 个人中心 and 关于App open their pages; 退出登录 returns 21. */
    @Test
    public void rowsOpenTheirPagesOrQuit() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        activity.findViewById(R.id.rl_mine).performClick();
        // Each row starts SettingSubActivity with its page in setting_url; page() consumes the
        // started intent, so the two rows are checked one after the other.
        assertEquals("http://www.spm-server.example/jd_zb/spm2_client/user/app_m/settings/personalInfo.html", page(activity));
        activity.findViewById(R.id.rl_about_app).performClick();
        assertEquals("http://www.spm-server.example/jd_zb/spm2_client/user/app_m/settings/aboutApp.html", page(activity));

        activity.findViewById(R.id.tv_exit).performClick();
        assertEquals(21, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheRowsOnlyAskForIt() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and a connection toast is expected
        // as soon as the activity opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());

        // Offline, the project row leaves the list hidden and the personal row starts nothing,
        // only a toast asking to connect.
        activity.findViewById(R.id.rl_prj).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lv_prj).getVisibility());
        activity.findViewById(R.id.rl_mine).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    private static int mark(ListView list, int position) {
        // The row is built fresh, and the resource id the status image was created from is
        // returned, so images compare as R.mipmap ids.
        ImageView status = list.getAdapter().getView(position, null, list).findViewById(R.id.iv_status);
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static String page(SettingActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingSubActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("setting_url");
    }
}
