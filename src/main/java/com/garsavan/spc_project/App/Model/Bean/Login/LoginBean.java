/*
 * Parses the login answer. code and msg tell success from failure, and on success data carries the
 * ids, token and names that LoginUtils writes one by one into the preferences. There are only
 * getters, so Gson sets the fields by name, and each name must match a key of the answer.
 */
package com.garsavan.spc_project.App.Model.Bean.Login;

/**
 * Answer of the login: result code (0 success), message and the session of the user.
 */
public class LoginBean {

    /**
     * Compared with SpmContents.REQUEST_SUCCESS before data is read; being an int, it reads as 0
     * when the key is missing.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /** The session values kept in the preferences after login. */
    public static class DataBean {

        private String admin_id;
        private String access_token;
        private String cor_id;
        private String cor_name;
        private String admin_name;
        private String admin_post;
        private String dept_id;
        private String prj_id;
        private String prj_name;
        private String identity_id;

        public String getAdmin_id() {
            return admin_id;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getCor_id() {
            return cor_id;
        }

        public String getCor_name() {
            return cor_name;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public String getAdmin_post() {
            return admin_post;
        }

        public String getDept_id() {
            return dept_id;
        }

        public String getPrj_id() {
            return prj_id;
        }

        public String getPrj_name() {
            return prj_name;
        }

        public String getIdentity_id() {
            return identity_id;
        }
    }
}
