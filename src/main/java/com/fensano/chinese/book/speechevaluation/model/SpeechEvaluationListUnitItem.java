package com.fensano.chinese.book.speechevaluation.model;

import java.io.Serializable;

/**
 * One oral-practice unit of a grade, parsed from the "subUnit" entries of the unit list. It
 * travels between screens as a Serializable extra.
 */
public class SpeechEvaluationListUnitItem implements Serializable {
    private String oralunitId;
    private String name;
    private String language;
    private String quantity;
    private boolean hasTalk;

    public String getOralunitId() {
        return oralunitId;
    }

    public void setOralunitId(String oralunitId) {
        this.oralunitId = oralunitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isHasTalk() {
        return hasTalk;
    }

    public void setHasTalk(boolean hasTalk) {
        this.hasTalk = hasTalk;
    }
}
