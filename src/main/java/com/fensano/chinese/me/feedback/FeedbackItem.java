package com.fensano.chinese.me.feedback;

/**
 * One feedback of the user with the reply to it, parsed by fastjson from the feedback list reply.
 */
public class FeedbackItem {
    private String content;
    private String reContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReContent() {
        return reContent;
    }

    public void setReContent(String reContent) {
        this.reContent = reContent;
    }
}
