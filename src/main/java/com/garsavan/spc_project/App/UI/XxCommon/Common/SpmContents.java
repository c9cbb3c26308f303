/*
 * Holds app-wide constants shared by the adapters and activities: integer and string codes for the
 * task kinds and modes, key names for stored user and session values, and request codes. It also
 * holds the server base URL, the list of functions offered without a network, and a single mutable
 * static flag, isFirstInit.
 */
package com.garsavan.spc_project.App.UI.XxCommon.Common;

public class SpmContents {
    public final static String TERMINAL = "257";
    public static final int INSPECTION = 1;//巡检
    public static final int MAINTAIN = 2;
    public static final int SECURITY = 3;
    public static final int CLEAN = 4;
    /**
     * These string codes do not follow the integer order above. CLEAN is 4 but CLEAN_INSPECT is
     * "3", and SECURITY is 3 but SEC_INSPECT is "4", so the two sets cannot be converted into each
     * other by value.
     */
    public static final String INSPECT = "1";//巡检
    public static final String MAINTEN = "2";
    public static final String CLEAN_INSPECT = "3";
    public static final String SEC_INSPECT = "4";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String TELEPHONE = "telephone";
    public static final String COR_ID = "cor_id";
    public static final String PRJ_ID = "prj_id";
    public static final String DEPT_ID = "dept_id";
    public static final String ADMIN_ID = "admin_id";
    public static final String IDENTITY_ID = "identity_id";
    public static final String ADMIN_NAME = "admin_name";
    public static final String ADMIN_POST = "admin_post";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String COR_NAME = "cor_name";
    public static final String PRJ_NAME = "prj_name";
    public static final String PIC_FOLDER = "/garsavan/";
    /**
     * NoteAdapter appends relative icon paths directly to this value, so it must keep its trailing
     * "/".
     */
    public static final String BASE_URL = "http://api.example/jd_zb/spm2_client/user/";

    public static final int SETTING = 20;//设置
    public static final int SETTING_QUIT = 21;//退出
    public static final int SETTING_PRJ_EX = 22;//切换项目

    public static final String DONE = "1";//完成
    public static final String UN_DONE = "0";//未完成

    public static final String NO_NET = "no_net";//脱网模式

    public static final int QR_MODE = 1;//模式：二维码
    public static final int NFC_MODE = 2;//模式：nfc

    public static final String SCAN_SETTING = "scan_setting";

    public static final int RQ_CAMERA = 30;
    public static final int RQ_NFC = 31;

    public static final int REQUEST_SUCCESS = 0;//请求成功

    public static final int TAKE_PHOTO = 11;//拍照
    public static final int CROP_PHOTO = 12;//Intent调用裁剪
    public static final int LOCAL_CROP = 13;//本地裁剪
    public static final int CROP_PHOTO_L = 14;//本地照片编辑

    /**
     * 功能项
     **/
    public static final String FUN_NO_NET = "数据同步，巡检任务，维保任务，安保任务，保洁任务";
    /**
     * MaintPicAdapter compares its type only against PIC_MAINT, so PIC_MAINT_DONE works there only
     * as "anything else" and selects the finished-photo list.
     */
    public static final int PIC_MAINT = 100;
    public static final int PIC_MAINT_DONE = 101;

    /**
     * app相关
     **/
    public final static String APP_VERSION = "app_verion";
    public final static String IGNORE_VERSION_NAME = "ignoreVersionName";
    /**
     * isFirstInit is not final and is static, so its value is one shared, changeable flag for the
     * whole process.
     */
    public static boolean isFirstInit = true;

    public final static String NOTIFICATION_URL = "notificationUrl";
    public final static String MUST_UP = "1";

    /**
     * 通知设置
     **/
    public static final int NOTIFICATION_SETTINGS = 99;
}
