package com.huawei.android.hms.base;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f060054;
        public static final int emui_color_gray_10 = 0x7f060055;
        public static final int emui_color_gray_7 = 0x7f060056;
        public static final int upsdk_color_gray_1 = 0x7f0600ab;
        public static final int upsdk_color_gray_10 = 0x7f0600ac;
        public static final int upsdk_color_gray_7 = 0x7f0600ad;

        private color() {
        }
    }

    public static final class dimen {
        public static final int upsdk_margin_l = 0x7f0700bc;
        public static final int upsdk_margin_m = 0x7f0700bd;
        public static final int upsdk_margin_xs = 0x7f0700be;
        public static final int upsdk_master_body_2 = 0x7f0700bf;
        public static final int upsdk_master_subtitle = 0x7f0700c0;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int upsdk_cancel_bg = 0x7f0800e2;
        public static final int upsdk_cancel_normal = 0x7f0800e3;
        public static final int upsdk_cancel_pressed_bg = 0x7f0800e4;
        public static final int upsdk_third_download_bg = 0x7f0800e5;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 0x7f090009;
        public static final int allsize_textview = 0x7f090024;
        public static final int appsize_textview = 0x7f090028;
        public static final int cancel_bg = 0x7f090044;
        public static final int cancel_imageview = 0x7f090045;
        public static final int content_layout = 0x7f090053;
        public static final int content_textview = 0x7f090054;
        public static final int divider = 0x7f090068;
        public static final int download_info_progress = 0x7f090069;
        public static final int enable_service_text = 0x7f090071;
        public static final int hms_message_text = 0x7f09009d;
        public static final int hms_progress_bar = 0x7f09009e;
        public static final int hms_progress_text = 0x7f09009f;
        public static final int name_layout = 0x7f090108;
        public static final int name_textview = 0x7f090109;
        public static final int scroll_layout = 0x7f090165;
        public static final int size_layout = 0x7f09017c;
        public static final int third_app_dl_progress_text = 0x7f0901a5;
        public static final int third_app_dl_progressbar = 0x7f0901a6;
        public static final int third_app_warn_text = 0x7f0901a7;
        public static final int version_layout = 0x7f0901fa;
        public static final int version_textview = 0x7f0901fb;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0b001c;
        public static final int hms_download_progress = 0x7f0b0049;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0b008f;
        public static final int upsdk_ota_update_view = 0x7f0b0090;

        private layout() {
        }
    }

    public static final class string {
        public static final int ag_sdk_cbg_root = 0x7f0f001f;
        public static final int hms_abort = 0x7f0f005b;
        public static final int hms_abort_message = 0x7f0f005c;
        public static final int hms_bindfaildlg_message = 0x7f0f005d;
        public static final int hms_bindfaildlg_title = 0x7f0f005e;
        public static final int hms_cancel = 0x7f0f005f;
        public static final int hms_cancel_after_cancel = 0x7f0f0060;
        public static final int hms_cancel_install_message = 0x7f0f0061;
        public static final int hms_check_failure = 0x7f0f0062;
        public static final int hms_checking = 0x7f0f0063;
        public static final int hms_confirm = 0x7f0f0064;
        public static final int hms_download_failure = 0x7f0f0065;
        public static final int hms_download_no_space = 0x7f0f0066;
        public static final int hms_download_retry = 0x7f0f0067;
        public static final int hms_downloading_loading = 0x7f0f0068;
        public static final int hms_install = 0x7f0f0069;
        public static final int hms_install_after_cancel = 0x7f0f006a;
        public static final int hms_install_message = 0x7f0f006b;
        public static final int hms_is_spoof = 0x7f0f006c;
        public static final int hms_retry = 0x7f0f0070;
        public static final int hms_spoof_hints = 0x7f0f0071;
        public static final int hms_update = 0x7f0f0072;
        public static final int hms_update_continue = 0x7f0f0073;
        public static final int hms_update_message = 0x7f0f0074;
        public static final int hms_update_message_new = 0x7f0f0075;
        public static final int hms_update_nettype = 0x7f0f0076;
        public static final int hms_update_title = 0x7f0f0077;
        public static final int upsdk_app_download_info_new = 0x7f0f0117;
        public static final int upsdk_app_download_installing = 0x7f0f0118;
        public static final int upsdk_app_size = 0x7f0f0119;
        public static final int upsdk_app_version = 0x7f0f011a;
        public static final int upsdk_appstore_install = 0x7f0f011b;
        public static final int upsdk_cancel = 0x7f0f011c;
        public static final int upsdk_checking_update_prompt = 0x7f0f011d;
        public static final int upsdk_choice_update = 0x7f0f011e;
        public static final int upsdk_detail = 0x7f0f011f;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f0120;
        public static final int upsdk_mobile_dld_warn = 0x7f0f0121;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f0f0122;
        public static final int upsdk_ota_app_name = 0x7f0f0123;
        public static final int upsdk_ota_cancel = 0x7f0f0124;
        public static final int upsdk_ota_force_cancel_new = 0x7f0f0125;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0f0126;
        public static final int upsdk_ota_title = 0x7f0f0127;
        public static final int upsdk_storage_utils = 0x7f0f0128;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f0129;
        public static final int upsdk_third_app_dl_install_failed = 0x7f0f012a;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f012b;
        public static final int upsdk_update_check_no_new_version = 0x7f0f012c;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1000a9;

        private style() {
        }
    }
}
