// Stand-in for the ShareSDK Facebook platform (the SDK is not served): only its name.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
