/*
 * Holds one point-history row as parsed by fastjson from the record list. Three setters also copy
 * their value into a display field: setSummary into ruleName, setChange into changePoint, and
 * setCreateDate into recordDate. The display fields are therefore filled even when only the raw
 * ones are set. PointModel later overwrites ruleName for known reasons.
 */
package com.fensano.chinese.point.model;

import java.io.Serializable;

public class PointRecordItem implements Serializable {
    private String id;
    private String puserId;
    private String reason;
    private String summary;
    private String createDate;
    private int point;
    private int change;//积分增减
    private String ruleName;//规则名称
    private String timesDay;
    private int changePoint;//积分增减
    private String recordDate;

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getChangePoint() {
        return changePoint;
    }

    public void setChangePoint(int changePoint) {
        this.changePoint = changePoint;
    }

    public String getTimesDay() {
        return timesDay;
    }

    public void setTimesDay(String timesDay) {
        this.timesDay = timesDay;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        // Also seeds ruleName; a later setRuleName call, such as PointModel's localized label,
        // replaces it.
        this.summary = summary;
        this.ruleName = summary;

    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPuserId() {
        return puserId;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
        // Keeps changePoint in step with change, though a later setChangePoint call can make them
        // differ.
        this.changePoint = change;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        // Copies the date into recordDate unless setRecordDate is called afterwards.
        this.createDate = createDate;
        this.recordDate = createDate;
    }
}
