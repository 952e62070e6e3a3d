package com.fensano.chinese.framework.model;

/**
 * Static addresses of the help and policy pages. All share one host and put a double slash before
 * the page name.
 */
public class ServerUrls {

    public static String getProblemsUrl() {
        return "http://res.app-docs.example//problems.html";
    }

    public static String getUserDescUrl() {
        return "http://res.app-docs.example//userDesc.html";
    }

    public static String getDisclaimerUrl() {
        return "http://res.app-docs.example//disclaimerDesc.html";
    }

    public static String getPayDescUrl() {
        return "http://res.app-docs.example//payDesc.html";
    }

    public static String getUseDescUrl() {
        return "http://res.app-docs.example//useDesc.html";
    }

    public static String getFriendlyLinkUrl() {
        return "http://res.app-docs.example//friendlyLink.html";
    }

    public static String getPointRuleUrl() {
        return "http://res.app-docs.example//pointRule.html";
    }

    /**
     * Teacher version of the point-rule page.
     */
    public static String getTeacherPointRuleUrl() {
        return "http://res.app-docs.example//pointRule_teacher.html";
    }
}
