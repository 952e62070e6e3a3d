// Stand-in for the ShareSDK Twitter platform (the SDK is not served): only its name.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
