package com.garsavan.spc_project.App.Model.Bean;

/**
 * One consumable row of the maintenance form: its name and count.
 */
public class ConsumListBean {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
