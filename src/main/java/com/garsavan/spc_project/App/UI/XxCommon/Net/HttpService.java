package com.garsavan.spc_project.App.UI.XxCommon.Net;

import com.garsavan.spc_project.App.Model.Bean.CommonDataBean;
import com.garsavan.spc_project.App.Model.Bean.CorPrjListBean;
import com.garsavan.spc_project.App.Model.Bean.DevInfoBean;
import com.garsavan.spc_project.App.Model.Bean.Login.LoginBean;
import com.garsavan.spc_project.App.Model.Bean.ModuleListBean;
import com.garsavan.spc_project.App.Model.Bean.TaskListBean;
import com.garsavan.spc_project.App.Model.Bean.UpdateApk.ApkInfoBean;

import org.json.JSONArray;

import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import rx.Observable;

/**
 * Retrofit calls of the project server. Each route is a "?route=module/action" query resolved
 * against a base URL ending in "/user/"; every call is a form POST carrying the session
 * (userId, accessToken, prjId, corId) that the login stored.
 */
public interface HttpService {

    /** Checks the account and opens a session; an empty prjId means the user's first project. */
    @FormUrlEncoded
    @POST("?route=user/login")
    Observable<LoginBean> login(@Field("userName") String userName, @Field("password") String password,
                                @Field("prjId") String prjId);

    /** Module tree of the main page: level 0 the task grid, level 1 the personal tools. */
    @FormUrlEncoded
    @POST("?route=user/getModuleList")
    Observable<ModuleListBean> getModuleList(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                             @Field("prjId") String prjId, @Field("corId") String corId);

    /** Offline records; type "5" maintenance records, "6" maintenance details, "1" inspection rows. */
    @FormUrlEncoded
    @POST("?route=record/uploadRec")
    Observable<CommonDataBean> uploadRec(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                         @Field("prjId") String prjId, @Field("corId") String corId,
                                         @Field("type") String type, @Field("data") JSONArray data);

    /** Maintenance photos ("uploadfile[]" parts) with userId, corId, prjId and accessToken parts. */
    @Multipart
    @POST("?route=record/uploadRecPh")
    Observable<CommonDataBean> uploadRecPh(@PartMap HashMap<String, RequestBody> parts);

    /** Inspection photos, sent like uploadRecPh. */
    @Multipart
    @POST("?route=record/uploadInspRecPh")
    Observable<CommonDataBean> uploadInspRecPh(@PartMap HashMap<String, RequestBody> parts);

    /** Every open task of the project for the user's identity. */
    @FormUrlEncoded
    @POST("?route=task/getALLMyTask")
    Observable<TaskListBean> getALLMyTask(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                          @Field("prjId") String prjId, @Field("corId") String corId,
                                          @Field("identity") String identity);

    /** Points, check items and rooms of those tasks. */
    @FormUrlEncoded
    @POST("?route=task/getAllDev")
    Observable<DevInfoBean> getAllDev(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                      @Field("prjId") String prjId, @Field("corId") String corId,
                                      @Field("type") String type, @Field("identity") String identity);

    /** Latest APK of the terminal; note the terminal code comes before the corporation id. */
    @FormUrlEncoded
    @POST("?route=app/getServerApkInfo")
    Observable<ApkInfoBean> getServerApkInfo(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                             @Field("prjId") String prjId, @Field("terminal") String terminal,
                                             @Field("corId") String corId);

    /** Projects of the user's company, for switching project. */
    @FormUrlEncoded
    @POST("?route=project/getALLComPrj")
    Observable<CorPrjListBean> getALLComPrj(@Field("userId") String userId, @Field("accessToken") String accessToken,
                                            @Field("prjId") String prjId, @Field("corId") String corId,
                                            @Field("userName") String userName);
}
