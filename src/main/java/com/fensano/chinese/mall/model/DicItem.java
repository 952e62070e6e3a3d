package com.fensano.chinese.mall.model;

/**
 * One entry of a dictionary (filter menu), parsed by fastjson from the dictList of the dictionary reply.
 */
public class DicItem {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
