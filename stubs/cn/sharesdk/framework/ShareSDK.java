// Stand-in for the ShareSDK entry point (the SDK is not served): hands out Platform stand-ins by
// name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
