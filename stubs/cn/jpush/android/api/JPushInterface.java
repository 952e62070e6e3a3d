// Stand-in for the JPush entry point (the SDK is not served): the broadcast actions and extras the
// push receiver reads. There is no push service here: setting alias and tags does nothing and no
// such broadcast is ever sent.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "jpush.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "jpush.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "jpush.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "jpush.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "jpush.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "jpush.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "jpush.extra.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "jpush.extra.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "jpush.extra.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "jpush.extra.ALERT";
    public static final String EXTRA_EXTRA = "jpush.extra.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "jpush.extra.CONNECTION_CHANGE";

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
    }
}
