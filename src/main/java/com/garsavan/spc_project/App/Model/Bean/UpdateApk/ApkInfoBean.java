package com.garsavan.spc_project.App.Model.Bean.UpdateApk;

/**
 * Answer of getServerApkInfo: the latest APK of the app on the server.
 */
public class ApkInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** Version, change text, download address and update_type ("1" forced). */
    public static class DataBean {

        private String version_name;
        private String update_content;
        private String download_url;
        private String update_type;

        public String getVersion_name() {
            return version_name;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getUpdate_type() {
            return update_type;
        }
    }
}
