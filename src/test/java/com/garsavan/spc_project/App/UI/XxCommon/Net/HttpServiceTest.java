package com.garsavan.spc_project.App.UI.XxCommon.Net;

import com.garsavan.spc_project.App.Model.Bean.CommonDataBean;
import com.garsavan.spc_project.App.Model.Bean.Login.LoginBean;
import com.garsavan.spc_project.App.Model.Bean.ModuleListBean;
import com.garsavan.spc_project.App.Model.Bean.TaskListBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.SpmStandInServer;

import static org.junit.Assert.assertEquals;

/**
 * HttpService, built as MainActivity builds it, against the stand-in server through the proxy.
 */
public class HttpServiceTest {

    private static SpmStandInServer server;
    private final HttpService service = new Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl("http://spm.example/jd_zb/spm2_project/user/")
            .build()
            .create(HttpService.class);

    @BeforeClass
    public static void startServer() throws Exception {
        server = SpmStandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SpmStandInServer.stop();
    }

    private LoginBean.DataBean login() {
        LoginBean bean = service.login("13800000001", "insp2024", "").toBlocking().single();
        assertEquals(0, bean.getCode());
        return bean.getData();
    }

    @Test
    public void syncRoundTrip() throws Exception {
        LoginBean.DataBean s = login();
        assertEquals("11", s.getPrj_id());
        assertEquals("1", s.getIdentity_id());

        ModuleListBean modules = service.getModuleList(s.getAdmin_id(), s.getAccess_token(), s.getPrj_id(), s.getCor_id())
                .toBlocking().single();
        List<ModuleListBean.ModuleBean.LevelBean.NodeBean> tasksGrid = modules.getModule().getLevel().get(0).getNode();
        assertEquals("巡检任务", tasksGrid.get(0).getModule_name());
        assertEquals("2", tasksGrid.get(0).getBack_log());
        assertEquals(3, tasksGrid.size());

        TaskListBean tasks = service.getALLMyTask(s.getAdmin_id(), s.getAccess_token(), s.getPrj_id(), s.getCor_id(),
                s.getIdentity_id()).toBlocking().single();
        assertEquals(3, tasks.getData().size());
        assertEquals(2, tasks.getData().get(2).getType());

        JSONArray rows = new JSONArray();
        rows.put(new JSONObject().put("fieldId", "7001").put("result", "1"));
        rows.put(new JSONObject().put("fieldId", "7002").put("result", "35"));
        CommonDataBean rec = service.uploadRec(s.getAdmin_id(), s.getAccess_token(), s.getPrj_id(), s.getCor_id(), "1", rows)
                .toBlocking().single();
        assertEquals(2, rec.getData().getCount());

        HashMap<String, RequestBody> photos = new HashMap<>();
        photos.put("uploadfile[]\"; filename=\"p1.jpg", RequestBody.create(MediaType.parse("image/*"), new byte[]{1, 2, 3}));
        photos.put("userId", RequestBody.create(MediaType.parse("multipart/form-data"), s.getAdmin_id()));
        photos.put("corId", RequestBody.create(MediaType.parse("multipart/form-data"), s.getCor_id()));
        photos.put("prjId", RequestBody.create(MediaType.parse("multipart/form-data"), s.getPrj_id()));
        photos.put("accessToken", RequestBody.create(MediaType.parse("multipart/form-data"), s.getAccess_token()));
        assertEquals(1, service.uploadInspRecPh(photos).toBlocking().single().getData().getCount());

        List<SpmStandInServer.Upload> kept = server.uploads();
        SpmStandInServer.Upload records = kept.get(kept.size() - 2);
        assertEquals("1", records.type);
        assertEquals("35", records.records.get(1).getAsJsonObject().get("result").getAsString());
        assertEquals(3, kept.get(kept.size() - 1).files.get("p1.jpg").length);
    }

    @Test
    public void replacedTokenIsRefused() throws Exception {
        LoginBean.DataBean first = login();
        login();
        int before = server.uploads().size();
        CommonDataBean answer = service.uploadRec(first.getAdmin_id(), first.getAccess_token(), first.getPrj_id(),
                first.getCor_id(), "1", new JSONArray()).toBlocking().single();
        assertEquals(2, answer.getCode());
        assertEquals(before, server.uploads().size());
    }
}
