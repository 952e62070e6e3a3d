package com.fensano.chinese.book.grounding.model;

import java.io.Serializable;

/**
 * One clip of a question's audio, parsed by fastjson from the question's rectInfo; start and end
 * are seconds held as strings.
 */
public class RectinfoBean implements Serializable {
    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
