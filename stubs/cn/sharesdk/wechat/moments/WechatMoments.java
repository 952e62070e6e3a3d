// Stand-in for the ShareSDK WechatMoments platform (the SDK is not served): only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
