package com.fensano.chinese.book.speechevaluation.model;

import java.util.List;

/**
 * One grade (group) of the oral-practice unit list with its units.
 */
public class SpeechEvaluationListItem {
    private String id;
    private String name;
    private List<SpeechEvaluationListUnitItem> listUnit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SpeechEvaluationListUnitItem> getListUnit() {
        return listUnit;
    }

    public void setListUnit(List<SpeechEvaluationListUnitItem> listUnit) {
        this.listUnit = listUnit;
    }
}
