// Stand-in for the Weibo SDK UsersAPI (the SDK is not served). Weibo cannot be reached here, so a
// user lookup reports an error.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("{\"error\":\"weibo is not available\",\"error_code\":\"-1\",\"request\":\"users/show\"}"));
        }
    }
}
