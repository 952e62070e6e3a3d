package com.fensano.chinese.news;

import java.io.Serializable;

/**
 * One news entry of a news list or banner, parsed by fastjson from the list replies and passed to NewsActivity as a Serializable extra.
 */
public class NewsListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String summary;
    private String date;
    private String hits;
    private String image;
    private String sharePage;
    // Whether the news page may be shared
    private boolean is_share;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public boolean is_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }
}
