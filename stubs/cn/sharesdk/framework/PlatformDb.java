// Stand-in for the ShareSDK PlatformDb (the SDK is not served): the signed-in user of a platform.
// No sign-in ever succeeds here, so every value is null.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserGender() {
        return null;
    }
}
