package com.garsavan.spc_project.App.Model.Bean;

/**
 * Answer of the uploads: result code (0 success), message and the number of items received.
 */
public class CommonDataBean {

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

    /** How many records or photos the server took. */
    public static class DataBean {

        private int count;

        public int getCount() {
            return count;
        }
    }
}
