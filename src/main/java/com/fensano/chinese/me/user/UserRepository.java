/*
 * Wraps the profile server calls. Each method builds a DataCallback, starts the request through
 * ApiClient, and hands both to createCallback together with the caller's UserCallback, which also
 * gets the inherited error calls. Calls that pass true to createCallback handle the reply in
 * onData and leave onModel empty; calls that pass false do the reverse. Results go back through
 * the matching UserCallback method.
 */
package com.fensano.chinese.me.user;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserRepository extends HttpCallbackFactory {

    /**
     * The server's obj is passed on, through toString, as the avatar URL.
     */
    public void uploadAvatar(final String uid, Bitmap bitmap, final UserCallback callback) {

        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                callback.onAvatarUrl(model.obj.toString());
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole image is encoded to PNG in memory before upload; PNG is lossless, so the
        // quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] bytes = out.toByteArray();
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        // The form field is "fileInput", and the uid is used as the part's file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("fileInput", uid, photo);
        ApiClient.getInstance().createService()
                .uploadPhoto(uid, part)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void changePassword(String uid, String oldPwd, String newPwd, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {

            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {
                // The reported password is the reply's "pass" field, not newPwd.
                callback.onPasswordChanged(obj.getString("pass"));
            }
        };

        ApiClient.getInstance().createService()
                .changePassword(uid, oldPwd, newPwd)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    public void updateAttributes(String uid, String type, String content, String pass, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Reports the reply's attributes field as a string, not the content that was sent.
                callback.onAttributesSaved(model.attributes.toString());
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .updateAttributes(uid, type, content, pass)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void updateEmail(final String uid, final String email, String pass, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Echoes the email that was sent, not a value from the server.
                callback.onEmailSaved(email);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .changeEmail(uid, email, pass)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void updateSex(String uid, final String sex, String password, final UserCallback callback) {
        final DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {
                // Echoes the sex that was sent.
                callback.onSexSaved(sex);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .changeSex(uid, sex, password)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void updatePhone(String uid, final String phone, String password, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                callback.onPhoneSaved(phone);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        // Sends phone through updateInfo in the argument position of the nickname.
        ApiClient.getInstance().createService()
                .updateInfo(uid, phone, password)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void updateNickname(String uid, final String nickname, String pass, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Reports the original nickname, not the emoji-encoded form that was sent.
                callback.onNicknameSaved(nickname);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .changeNickname(uid, CommonUtils.encodeEmoji(nickname))
                .enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Reports the submitted realname, sex, id number, image and labelId together with the points
     * the server returns.
     */
    public void submitRealName(String uid, final String realname, final String sex, final String uidnum, final String realimginput,
                               final String uidfront, final String uidback, final String school, final String job, final String invitecode,
                               final String nickname, final String labelId, final String pass, final UserCallback callback) {

        final DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {
                // With obj {"point":5} this gives 5. A missing obj, or a missing key (fastjson
                // getIntValue returns 0 for it), gives 0.
                int point = 0;
                if(obj != null){
                    point = obj.getIntValue("point");
                }

                callback.onPointsGranted(realname, sex, uidnum, realimginput, labelId, point);
            }
        };

        // The service takes uidnum and realimginput after labelId, so its argument order differs
        // from this method's parameters.
        ApiClient.getInstance().createService()
                .submitRealName(uid, realname, sex, uidfront, uidback, school, job, invitecode, nickname, labelId, uidnum, realimginput, pass)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Same shape as submitRealName, but the introduce text takes realname's place in both the
     * request and the onPointsGranted call.
     */
    public void submitTeacherIdentity(String uid, final String introduce, final String sex, final String uidnum, final String realimginput,
                                      final String uidfront, final String uidback, final String school, final String job, final String invitecode,
                                      final String nickname, final String labelId, final String pass, final UserCallback callback) {

        final DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {
                int point = 0;
                if(obj != null){
                    point = obj.getIntValue("point");
                }

                callback.onPointsGranted(introduce, sex, uidnum, realimginput, labelId, point);
            }
        };

        ApiClient.getInstance().createService()
                .submitTeacherIdentity(uid, introduce, sex, uidfront, uidback, school, job, invitecode, nickname, labelId, uidnum, realimginput, pass)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    public void loadRealInfo(String uid, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // A null obj gives a null item. Otherwise obj is turned into JSON text and parsed
                // into UserRealItem.
                UserRealItem item = model.obj != null ? JSON.parseObject(model.obj.toString(), UserRealItem.class) : null;
                callback.onRealInfoLoaded(item);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .getRealInfo(uid)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void loadTeacherInfo(String uid, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Parsed the same way as in loadRealInfo and reported through the same
                // onRealInfoLoaded, so a listener cannot tell which call produced the item.
                UserRealItem item = model.obj != null ? JSON.parseObject(model.obj.toString(), UserRealItem.class) : null;
                callback.onRealInfoLoaded(item);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .getTeacherInfo(uid)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Loads the user's profile; a null obj reports null.
     */
    public void loadUser(String uid, final UserCallback callback) {
        final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Turns obj into text and parses it to bind it to User.
                User user = model.obj != null ? JSON.parseObject(model.obj.toString(), User.class) : null;
                callback.onUserLoaded(user);
            }

            @Override
            public void onData(JSONObject resp, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService()
                .getUserInfo(uid)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * One listener type serves every method here. Each request calls only the method that matches
     * it, plus the inherited error methods.
     */
    public interface UserCallback extends HttpCallbackFactory.ErrorCallback {

        void onUserLoaded(User user);

        void onAvatarUrl(String url);

        void onSexSaved(String sex);

        void onPhoneSaved(String phone);

        void onNicknameSaved(String nickname);

        void onEmailSaved(String email);

        void onPointsGranted(String realname, String sex, String uidnum, String realimginput, String labelId, int point);

        void onRealInfoLoaded(UserRealItem userRealItem);

        void onAttributesSaved(String attribute);

        void onPasswordChanged(String pwd);
    }
}
