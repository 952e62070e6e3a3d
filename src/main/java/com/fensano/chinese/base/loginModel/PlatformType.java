/*
 * Pairs each ShareSDK platform name with the type string the server expects for associated login.
 * LoginPresenter hands the name to ShareSDK and turns the reported name back into the server
 * string through getSystemPlatformTypeString.
 */
package com.fensano.chinese.base.loginModel;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public enum PlatformType {

    Normal("Normal", ""),
    FaceBook(Facebook.NAME, "facebook"),
    Twitter(cn.sharesdk.twitter.Twitter.NAME, "twitter"),
    Google(GooglePlus.NAME, "googleplus"),
    QQ(cn.sharesdk.tencent.qq.QQ.NAME, "qq"),
    WeChat(Wechat.NAME, "wechat"),
    WeChatTimeLine(WechatMoments.NAME, "wechatTimeLine");

    private String name;
    private String value;
    private PlatformType(String platformTypeString,String type) {
        this.name = platformTypeString;
        this.value = type;
    }

    public static String getSystemPlatformTypeString(String platformTypeString) {
        // Only these five are searched, so Normal and WeChatTimeLine never match and their names
        // yield an empty string.
        PlatformType[] platformTypes = {FaceBook,Twitter,Google,QQ, WeChat};
        for (PlatformType platformType : platformTypes) {
            if (platformType.getName().equals(platformTypeString)) {
                return platformType.getValue();
            }
        }
        return  "";
    }

    public String getName() {
        return name;
    }

    /**
     * The setters change the shared enum constant for the whole process, which changes every later
     * lookup by name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
