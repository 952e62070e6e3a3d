package com.fensano.chinese.main.punchclock.model;

/**
 * The punch record id and the page URL to share for it, parsed by fastjson from the response's
 * obj field through the no-arg constructor and setters.
 */
public class PunchClockIdItem {
    private String id;
    private String shareUrl;

    public PunchClockIdItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
