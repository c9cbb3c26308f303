package com.garsavan.spc_project.App.Model.Bean;

/**
 * A project row of the settings project list.
 */
public class PrjListBean {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
