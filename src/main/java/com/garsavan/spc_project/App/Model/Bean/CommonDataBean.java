package com.garsavan.spc_project.App.Model.Bean;

/**
 * Answer of the uploads: result code (0 success) and message. The callers read none of it.
 */
public class CommonDataBean {

    private int code;
    private String msg;
}
