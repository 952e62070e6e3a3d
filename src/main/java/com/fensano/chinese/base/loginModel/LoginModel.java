/*
 * Wraps the app's login and account endpoints so that callers get typed results through a single
 * LoginCallback instead of raw responses. Each method builds one request with
 * ApiClient.getInstance().createService() and enqueues it. It then maps the response onto the
 * matching callback method, either through an inline HttpCallback or through a DataCallback passed
 * to createCallback from HttpCallbackFactory. Resetting a password by email takes three calls in
 * order: sendResetPasswordEmailCode, then checkResetVerifyCode to obtain an opid, then
 * resetPasswordByOpid with that opid.
 */
package com.fensano.chinese.base.loginModel;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends  HttpCallbackFactory{

    /**
     * One listener shared by every request in this model, and each request invokes only the member
     * that matches it. Server-reported failures go to onFailMessage, inherited from ErrorCallback,
     * and transport errors go to onError.
     */
    public interface LoginCallback extends ErrorCallback {
        void onLoginSuccess(User user);

        void onEmailCodeVerified(boolean success,String opid);

        void onEmailPasswordResetResult(boolean success);

        void onMultiLoginChecked(boolean loggedInElsewhere);

        void onRegisterSuccess(String custtoken);

        void onError(String msg);

        void onPhonePasswordReset();

    }

    /**
     * The User is built from the response attributes, and the access token is then read from the
     * separate obj payload before onLoginSuccess is called.
     */
    public void login(String name, String pwd, String userType, final LoginCallback callback) {
        ApiClient.getInstance().createService().login(name, pwd, userType).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                User user = JSON.parseObject(model.attributes.toString(), User.class);
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.obj.toString());
                // The token is copied only when obj carries the access_token key, so without that
                // key the user is delivered with whatever token the attributes parse gave it.
                if (obj.containsKey("access_token")) {
                        user.setAccessToken(obj.getString("access_token"));
                }
                callback.onLoginSuccess(user);
            }

            @Override
            public void onFail(BaseCallModel model) {
                // The server's message is passed through unchanged and no User is produced.
                callback.onFailMessage(model.msg);

            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * 验证是否多点登录
     */
    public void checkMultiLogin(String uid,String token,final LoginCallback callback) {
        // The result is read from the attributes object's DuoDianLogin flag in onData, and onModel
        // is left empty. This call passes true to createCallback, while register and resetPassword
        // pass false and report from onModel.
        DataCallback dataCallback=new DataCallback(){

            @Override
            public void onData(com.alibaba.fastjson.JSONObject obj, com.alibaba.fastjson.JSONObject attr) {
                callback.onMultiLoginChecked(attr.getBoolean("DuoDianLogin"));
            }

            @Override
            public void onModel(BaseCallModel baseCallModel) {

            }
        };
        ApiClient.getInstance().createService().checkMultiLogin(uid,token).enqueue(createCallback(true,callback,dataCallback));
    }

    /**
     * 第三方账号登录
     */
    public void loginAssociated(String openId, String nickname, String avatarUrl, String gender, String type, final LoginCallback callback) {
        // The response is parsed exactly as in login, with the user from attributes and the access
        // token from obj when present, so both entry points hand callers the same User shape.
        ApiClient.getInstance().createService().loginAssociated(openId, nickname, avatarUrl, gender, type).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                User user = JSON.parseObject(model.attributes.toString(), User.class);
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(model.obj.toString());
                if (obj.containsKey("access_token")) {
                    user.setAccessToken(obj.getString("access_token"));
                }
                callback.onLoginSuccess(user);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onFailMessage(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }




    /**
     * On success the whole attributes payload is converted to a string and handed to
     * onRegisterSuccess as the custtoken.
     */
    public void register(String email, String password, String nickname, String userType, String code,final LoginCallback callback) {
        DataCallback dataCallback=new DataCallback(){

            @Override
            public void onData(com.alibaba.fastjson.JSONObject obj, com.alibaba.fastjson.JSONObject attr) {

            }

            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onRegisterSuccess(baseCallModel.attributes.toString());
            }
        };
        ApiClient.getInstance().createService().registerByEmail(email, password, nickname, code).enqueue(createCallback(false,callback, dataCallback));
    }

    /**
     * Resets by phone number and code, and reports success only through onPhonePasswordReset, with
     * no payload read from the response.
     */
    public void resetPassword(String phone, String password, String code, final LoginCallback callback) {
        DataCallback dataCallback=new DataCallback(){

            @Override
            public void onData(com.alibaba.fastjson.JSONObject obj, com.alibaba.fastjson.JSONObject attr) {

            }

            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onPhonePasswordReset();
            }

        };
        ApiClient.getInstance().createService().resetPassword(phone,password,code).enqueue(createCallback(false,callback,dataCallback));
    }

    /**
     * Second step of the email reset. On success the obj payload as a string is the opid that
     * resetPasswordByOpid needs. On failure the callback gets false with an empty opid, so callers
     * must check the flag before using it.
     */
    public void checkResetVerifyCode(String email, String code, final LoginCallback callback) {
        ApiClient.getInstance().createService().checkResetVerifyCode(email, code).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                callback.onEmailCodeVerified(true,model.obj.toString());
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onEmailCodeVerified(false,"");
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Final step of the email reset, which reports true or false on the server's verdict and sends
     * transport errors to onError.
     */
    public void resetPasswordByOpid(String newPassword, String opid, final LoginCallback callback) {
        ApiClient.getInstance().createService().resetPassword(newPassword, opid).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                callback.onEmailPasswordResetResult(true);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onEmailPasswordResetResult(false);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * The outcome is not reported to any caller, because all three callback methods are empty.
     */
    public void sendRegisterEmailCode(String email) {
        ApiClient.getInstance().createService().sendRegisterEmailCode(email).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

            }

            @Override
            public void onFail(BaseCallModel model) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * First step of the email reset. As with the register code, no outcome is passed back.
     */
    public void sendResetPasswordEmailCode(String email) {
        ApiClient.getInstance().createService().sendResetPasswordEmailCode(email).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

            }

            @Override
            public void onFail(BaseCallModel model) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
