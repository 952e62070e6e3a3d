/*
 * Drives the login screen: it checks input, forwards account, password-reset and email-code
 * requests to LoginModel, and runs Weibo, QQ and ShareSDK third-party sign-in. The model calls
 * that take a callback report through the single loginCallback, which hides the loading indicator
 * where needed and passes results to the LoginView bound in the constructor. The Weibo and
 * ShareSDK flows end in model.loginAssociated with the provider's id, name, avatar and gender.
 * Through loginCallback a login success, by password or third party, reaches onLoginSuccess, which
 * saves the user, broadcasts, clears cached book info and finishes the activity.
 */
package com.fensano.chinese.base.loginModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends ModelViewHolder<LoginModel, LoginView> {

    /**
     * Built from authInfo in the constructor; authorizeWeibo starts SSO with it, and
     * onWeiboActivityResult must pass activity results back to it.
     */
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private Activity activity;

    /**
     * loginCallback and the listeners are field initializers that run before this body, but they
     * read view only when invoked, which is after bind has set it.
     */
    public LoginPresenter(Activity activity, final LoginView loginView) {

        this.activity = activity;
        authInfo = new AuthInfo(activity, "", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, authInfo);

        bind(new LoginModel(), loginView);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Bound to the main looper; showToastOnUi posts through it so ShareSDK listener results reach
     * the view on the UI thread.
     */
    private Handler mainHandler;

    /**
     * Arguments go to the model unchecked; the outcome arrives through loginCallback.
     */
    public void register(String account, String password, String nickname, String userType, String code) {

        model.register(account, password, nickname, userType,
                code, loginCallback);

    }


    /**
     * Phone-based reset; the outcome comes back through loginCallback, for example as
     * onPhonePasswordReset or a failure message.
     */
    public void resetPassword(String phone, String password, String code) {
        model.resetPassword(phone, password, code, loginCallback);
    }

    /**
     * Account is checked before password, so with both empty only the account prompt appears. Each
     * rejection hides the loading indicator and returns without calling the model.
     */
    public void loginWithPassword(String account, String password, String userType) {
        if (TextUtils.isEmpty(account)) {
            view.hideLoading();
            view.showMessage(activity.getResources().getString(R.string.input_account));
            return;
        } else if (TextUtils.isEmpty(password)) {
            view.hideLoading();
            view.showMessage(activity.getResources().getString(R.string.input_psd));
            return;
        }
        model.login(account, password, userType, loginCallback);
    }

    /**
     * Reports only when QQ is missing and returns nothing, so callers cannot learn the result from
     * this method.
     */
    public void checkQqInstalled() {
        if (!CommonUtils.isQQInstalled(activity)) {
            view.hideLoading();
            view.showMessage(activity.getResources().getString(R.string.not_install_qq));
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Without a cached user, the view is told loggedInElsewhere = true straight away, with no
        // server call. Otherwise the cached uid and pass go to the model, and its answer arrives
        // through the same callback method.
        User user = SessionCache.getUser();
        if (user == null) {
            loginCallback.onMultiLoginChecked(true);
            return;
        }
        model.checkMultiLogin(user.getUid(), user.getPass(), loginCallback);
    }

    /**
     * Hands the QQ result intent to Tencent with qqListener, which reacts only to a cancel by
     * hiding loading and showing a message.
     */
    public void handleQqResult(Intent intent) {
        Tencent.handleResultData(intent, qqListener);
    }

    public void onDestroy() {

    }

    /**
     * One callback shared by the model requests made here; the UI effects of register, login,
     * password reset and email-code checks pass through it.
     */
    private LoginModel.LoginCallback loginCallback = new LoginModel.
            LoginCallback() {

        public void onStart(String startText) {

        }

        @Override
        public void onMessage(String message) {
            view.hideLoading();
            view.showMessage(message);
        }

        // Unlike most handlers here, this one and onEmailCodeVerified leave the loading indicator
        // as it is and pass the outcome straight to the view.
        @Override
        public void onEmailPasswordResetResult(boolean success) {
            view.onEmailPasswordResetResult(success);
        }

        // Shows the message carried by the error item, then hides loading.
        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showMessage(errorItem.getMsg());
            view.hideLoading();
        }

        @Override
        public void onFailMessage(String message) {
            view.hideLoading();
            view.showMessage(message);
        }

        @Override
        public void onMultiLoginChecked(boolean loggedInElsewhere) {
            view.hideLoading();
            view.onMultiLoginChecked(loggedInElsewhere);
        }

        @Override
        public void onError(String errorMessage) {
            view.hideLoading();
            view.showMessage(errorMessage);
        }

        // Saves the user as JSON before the shared success steps, which end by finishing the
        // activity.
        @Override
        public void onLoginSuccess(User user) {
            view.hideLoading();
            AppHelper.saveLogin(activity, JSON.toJSONString(user));
            LoginPresenter.this.onLoginSuccess();
        }

        @Override
        public void onRegisterSuccess(String custtoken) {
            view.hideLoading();
            view.onRegisterSuccess(custtoken);
        }

        @Override
        public void onPhonePasswordReset() {
            view.hideLoading();
            view.onPhonePasswordReset();
        }

        @Override
        public void onEmailCodeVerified(boolean success, String opid) {
            view.onEmailCodeVerified(success, opid);
        }
    };

    /**
     * Starts Weibo SSO; the token reaches WeiboAuthCallback.onComplete once onWeiboActivityResult
     * forwards the activity result.
     */
    public void authorizeWeibo() {
        WeiboAuthCallback authCallback = new WeiboAuthCallback();
        ssoHandler.authorize(authCallback);
    }

    public void onWeiboActivityResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Hides loading, releases the shared ApiClient instance, broadcasts RECEIVER_ALARM_ACTION with
     * type 2 and clears cached book info; finishing the activity is the last step.
     */
    public void onLoginSuccess() {
        view.hideLoading();
        ApiClient.releaseInstance();

        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");

        intent.putExtra("type", 2);
        intent.putExtras(new Bundle());

        activity.sendBroadcast(intent);

        SessionCache.clearBookInfo();

        view.finishActivity();
    }


    /**
     * An empty email is ignored silently. No callback is passed, so nothing from this request
     * reaches loginCallback.
     */
    public void requestVerifyCode(String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        model.sendRegisterEmailCode(email);
    }

    /**
     * Same guard as requestVerifyCode, for the password-reset email; it also passes no callback.
     */
    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        model.sendResetPasswordEmailCode(email);
    }

    /**
     * Both values must be non-empty. The result reaches view.onEmailCodeVerified together with an
     * opid.
     */
    public void verifyEmailCode(String email, String code) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(code)) {
            return;
        }
        model.checkResetVerifyCode(email, code, loginCallback);
    }

    /**
     * Takes the opid delivered through onEmailCodeVerified, so verifyEmailCode has to succeed
     * first; empty values are ignored.
     */
    public void resetPasswordByOpid(String newPassword, String opid) {
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(opid)) {
            return;
        }
        model.resetPasswordByOpid(newPassword, opid, loginCallback);
    }

    /**
     * Looks up the ShareSDK platform by the enum's name; when none is found the method ends here
     * with no message.
     */
    public void loginWithPlatform(PlatformType platformType) {
        Platform platform = cn.sharesdk.framework.ShareSDK.getPlatform(platformType.getName());
        if (platform == null)
            return;

        // Drops any stored authorization so the user has to authorize again instead of reusing the
        // previous account.
        if (platform.isAuthValid())
            platform.removeAccount(true);

        platform.SSOSetting(false);
        //设置回调函数
        platform.setPlatformActionListener(shareSdkListener);
        // Requests user info; the result arrives in shareSdkListener, which acts only on
        // ACTION_USER_INFOR.
        platform.showUser(null);
    }

    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {
            view.hideLoading();
            view.showMessage("您取消了授权登录");
        }
    };

    private IUiListener noopQqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * On a valid token, the uid is stored in sinaUserId before the profile is fetched, because
     * weiboUserListener reads that field as the open id.
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (oauth2AccessToken.isSessionValid()) {
                sinaUserId = oauth2AccessToken.getUid();
                UsersAPI userApi = new UsersAPI(activity, "", oauth2AccessToken);
                userApi.show(Long.parseLong(sinaUserId), weiboUserListener);
            } else {
                // Invalid token: the returned code, when present, is appended to the auth-failed
                // text shown to the user.
                String code = values.getString("code");
                String message = activity.getString(R.string.auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                view.hideLoading();
                view.showMessage(message);
                Log.e("", message);
            }
        }

        @Override
        public void onCancel() {
            view.hideLoading();
            CommonUtils.showToastRes(activity, R.string.auth_canceled);
        }

        /**
         * Only logs the exception; the view is not updated here.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("", e.getMessage(), e);
        }

    }

    /**
     * Parses name, avatar_hd and gender from the profile JSON and logs in as eSina using
     * sinaUserId. An empty response does nothing, and a missing key throws JSONException, which
     * hides loading.
     */
    private RequestListener weiboUserListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonUserInfo = new JSONObject(response);
                    String openId = sinaUserId;
                    final String nikeName = jsonUserInfo.getString("name");
                    final String avaterUrl = jsonUserInfo.getString("avatar_hd");
                    final String genderCode = jsonUserInfo.getString("gender");
                    final String gender = AppHelper.genderToCode(genderCode.equals("") ? "" : "");

                    model.loginAssociated(openId, nikeName, avaterUrl,
                            gender, AssociatedLoginType.eSina.value, loginCallback);
                } catch (JSONException e) {
                    view.hideLoading();
                    e.printStackTrace();
                    Log.e("", e.getMessage(), e);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            view.hideLoading();
            ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
            view.showMessage(info.toString());
        }

    };


    /**
     * Set by WeiboAuthCallback before the profile request and read by weiboUserListener; it stays
     * null until a Weibo authorization succeeds.
     */
    private String sinaUserId;
    private PlatformActionListener shareSdkListener = new PlatformActionListener() {

        // The messages from this listener go through showToastOnUi rather than the view directly,
        // so they run on the UI thread.
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {

            showToastOnUi(CommonUtils.getStringRes(R.string.loginThirdPartyAuthorizeFailedRetry));
            Log.e("third party login", "authorize error,platform=" + platform.getName(), throwable);
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> values) {
            // Only the user-info action leads to a login request; other actions are ignored.
            if (action == Platform.ACTION_USER_INFOR) {
                PlatformDb platDB = platform.getDb();//获取数平台数据DB
                //通过DB获取各种数据
                String openId = platDB.getUserId();
                String nikeName = platDB.getUserName();
                String avaterUrl = platDB.getUserIcon();
                String genderCode = platDB.getUserGender();
                // A non-empty gender code maps to "1" when it equals the compared value and to "2"
                // otherwise; a missing one maps to "3".
                String gender;
                if (!TextUtils.isEmpty(genderCode)) {
                    gender = genderCode.equals("") ? "1" : "2";
                } else {
                    gender = "3";
                }

                String platName = platform.getName();

                // The ShareSDK platform name is turned into the server's type string, so QQ's name
                // gives "qq", and names outside the lookup give an empty string.
                model.loginAssociated(openId, nikeName, avaterUrl,
                        gender, PlatformType.getSystemPlatformTypeString(platName), loginCallback);

                // Logs the platform, id, name, icon and gender after the login request has been
                // sent.
                Log.i("third party login", "authorize success,platform=" + platName + "" + openId + ",name=" + nikeName + ",icon=" + avaterUrl + ",gender=" + genderCode);
            }

        }

        @Override
        public void onCancel(Platform plat, int action) {
            showToastOnUi(CommonUtils.getStringRes(R.string.loginThirdPartyAuthorizeCanceled));
        }

    };


    /**
     * Posts to the main looper, so hiding loading and showing the message run on the UI thread
     * whatever thread calls this.
     */
    private void showToastOnUi(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.hideLoading();
                view.showMessage(message);
            }
        });
    }


    /**
     * value is the type string passed to loginAssociated; in this class only eSina is used.
     */
    public enum AssociatedLoginType {
        eQQ("qq"),
        eWeiXin("weixin"),
        eSina("sina");

        public String value;

        AssociatedLoginType(String value) {
            this.value = value;
        }
    }

}
