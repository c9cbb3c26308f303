package com.garsavan.spc_project.App.UI.Controller;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.garsavan.spc_project.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingSubActivityTest {

    private static final String ABOUT = "http://www.spm-server.example/jd_zb/spm2_client/user/app_m/settings/aboutApp.html";

    private final Application app = RuntimeEnvironment.getApplication();

    @ClassRule
    public static final ExternalResource SERVER = Online.server();

    @Test
    public void pageGetsTheSessionAndVersion() throws Exception {
        // login stores the session that getNativePara is expected to return, so it must run before
        // the activity is built.
        Online.login();
        Intent intent = new Intent(app, SettingSubActivity.class).putExtra("setting_url", ABOUT);
        SettingSubActivity activity = Robolectric.buildActivity(SettingSubActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(ABOUT, shadowOf(web).getLastLoadedUrl());

        // As the page calls the bridge: js.getNativePara() and js.getNativeVersionName().
        Object js = shadowOf(web).getJavascriptInterface("js");
        JSONObject para = new JSONObject((String) call(js, "getNativePara"));
        assertEquals("101", para.getString("admin_id"));
        assertEquals(32, para.getString("access_token").length());
        assertEquals("11", para.getString("prj_id"));
        assertEquals("阳光花园", para.getString("prj_name"));
        assertEquals("张巡检", para.getString("admin_name"));
        assertEquals("巡检维保员", para.getString("admin_post"));
        assertEquals("3", para.getString("dept_id"));
        assertEquals("13800000001", para.getString("telephone"));
        assertEquals("1", para.getString("cor_id"));
        assertEquals("示例物业服务有限公司", para.getString("cor_name"));
        // This holds the same version name, 1.0, that getNativeVersionName returns.
        assertEquals("1.0", para.getString("app_verion"));
        assertEquals("1.0", call(js, "getNativeVersionName"));
    }

    private static Object call(Object js, String name) throws Exception {
        // getMethod finds public methods only, and setAccessible lets invoke through when the
        // bridge class itself is not public.
        Method method = js.getClass().getMethod(name);
        method.setAccessible(true);
        return method.invoke(js);
    }
}
