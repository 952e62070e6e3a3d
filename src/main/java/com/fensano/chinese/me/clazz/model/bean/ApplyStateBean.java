/*
 * Plain holder for a class id and an application state, both strings; it is Serializable, so it
 * can travel in an Intent or Bundle.
 */
package com.fensano.chinese.me.clazz.model.bean;

import java.io.Serializable;

public class ApplyStateBean implements Serializable{
    private String clazzId;
    private String applyState;

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }
}
