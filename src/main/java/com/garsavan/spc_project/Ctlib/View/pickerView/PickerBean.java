package com.garsavan.spc_project.Ctlib.View.pickerView;

/**
 * One row of a SpinerPopWindow: the text it shows.
 */
public class PickerBean {
    private String name;

    public PickerBean(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
