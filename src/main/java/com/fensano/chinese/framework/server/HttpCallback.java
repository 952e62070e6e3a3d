package com.fensano.chinese.framework.server;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.receiver.ForceOfflineReceiver;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.codec.CookieCodec;
import com.fensano.chinese.framework.utils.crash.ExceptionReporter;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns Retrofit callbacks into three outcomes. onSuccess: status 200 with success=true. onFail:
 * success=false, or a body that fails to parse. onError: transport failures and statuses other
 * than 200 and 400. The type parameter is named JSONObject, so inside this class that name is the
 * type variable, not org.json's class.
 */
public abstract class HttpCallback<JSONObject> implements Callback<JSONObject> {
    private static final String TAG = HttpCallback.class.getSimpleName();

    public abstract void onSuccess(BaseCallModel<JSONObject> callModel) throws JSONException;

    public abstract void onError(String error);

    public abstract void onFail(BaseCallModel<JSONObject> callModel);

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // When the body is null, the log line falls back to the HTTP message, then to a fixed
        // text.
        Log.i(TAG, response.body() != null ? response.body().toString() :
            !TextUtils.isEmpty(response.message()) ? response.message() : "返回空");

        // Only 200 is parsed. 400 gets no callback at all; every other value goes to onError.
        if (response.raw().code() == 200) {
            try {
                // Emoji are decoded before parsing. Any exception here, including one thrown from
                // onSuccess, reaches the outer catch and turns into onFail with the parsing-error
                // text.
                BaseCallModel callModel = JSON.parseObject(
                    CommonUtils.decodeEmoji(response.body().toString()), BaseCallModel.class);

                if (callModel.success) {
                    Request request = call.request();

                    try {
                        // Only successful non-POST responses go into the disk cache, keyed by the
                        // full URL. The old entry is removed before the new one is put. The key
                        // passed to markCached is the CookieCodec-encoded URL, not the raw one.
                        if (!request.method().equals("POST") && ApiClient.getInstance().getDiskCache() != null) {
                            // 暂存数据
                            String orgDecodeUrl = call.request().url().toString();

                            ApiClient.getInstance().getDiskCache().remove(orgDecodeUrl);
                            ApiClient.getInstance().getDiskCache().put(orgDecodeUrl, response.body().toString());
                            String url = CookieCodec.encode(orgDecodeUrl);

                            ApiClient.getInstance().markCached(url);
                        }
                    } catch (Exception e) {
                        // 缓存失败不影响回调
                    }

                    onSuccess(callModel);
                } else {
                    // The multi-login code only sends ForceOfflineReceiver a broadcast; neither
                    // onSuccess nor onFail runs. With no activity on top, nothing happens.
                    if (callModel.msg.equals(HttpCallback.eError.DuoDianLogin.toString())) {
                        if (ActivityCollector.INSTANCE.peek() != null) {
                            Intent forceOfflineIntent = new Intent(ActivityCollector.INSTANCE.peek(), ForceOfflineReceiver.class);
                            ActivityCollector.INSTANCE.peek().sendBroadcast(forceOfflineIntent);
                        }
                    } else {
                        // Codes with no matching constant are kept unchanged as the message.
                        callModel.msg = HttpCallback.eError.getMsg(callModel.msg);  // 错误码转为提示文字
                        onFail(callModel);
                    }
                }
            } catch (Exception e) {
                // Reported only when there is an activity to report against.
                if (ActivityCollector.INSTANCE.peek() != null) {
                    ExceptionReporter.getInstance().report(ActivityCollector.INSTANCE.peek(), e);
                }
                Log.e(TAG, e.getMessage(), e);

                BaseCallModel callModel = new BaseCallModel();

                callModel.success = false;
                callModel.msg = CommonUtils.getStringRes(R.string.httpError_parsingError);
                onFail(callModel);
            }
        } else if (response.raw().code() != 400) {
            Log.e(TAG, response.raw().toString());
            onError(CommonUtils.getStringRes(R.string.httpError_parsingError));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Timeouts and refused connections share the time-out text; runtime exceptions and unknown
        // hosts share the network-error text. Any other throwable passes its own message, or the
        // unknown-error text when it has none.
        if (t instanceof SocketTimeoutException) {
            onError(CommonUtils.getStringRes(R.string.httpError_timeOut));
        } else if (t instanceof ConnectException) {
            onError(CommonUtils.getStringRes(R.string.httpError_timeOut));
        } else if (t instanceof RuntimeException) {
            onError(CommonUtils.getStringRes(R.string.httpError_netError));
        } else if (t instanceof UnknownHostException) {
            onError(CommonUtils.getStringRes(R.string.httpError_netError));
        } else {
            if (t.getMessage() != null) {
                onError(t.getMessage());
            } else {
                onError(CommonUtils.getStringRes(R.string.httpError_unknown));
            }
        }
    }

    /**
     * describe: 错误码
     */
    public enum eError {
        /**
         * Each constant's name must equal, exactly, the code the server puts in msg; value is the
         * text shown. Resource texts are read once, when the enum class initializes.
         */
        oldPassError(CommonUtils.getStringRes(R.string.httpError_oldPasswordError)),  // 原密码不正确
        teacherDoing("用户申请教师处理中"),
        parentDoing("用户申请家长处理中"),

        invalidIsbn(CommonUtils.getStringRes(R.string.httpError_noBookISBN)),        // 图书ISBN不存在
        bookDisable(CommonUtils.getStringRes(R.string.httpError_bookBan)),       // 图书被禁用
        bookNoPublish(CommonUtils.getStringRes(R.string.httpError_bookNotPublish)),   // 图书尚未发布
        bookAdded(CommonUtils.getStringRes(R.string.httpError_bookHasCellected)),         // 图书已经加入图书馆
        notFullParams(CommonUtils.getStringRes(R.string.httpError_incompleteParams)),        // 参数不全
        loginname_exsits(CommonUtils.getStringRes(R.string.httpError_loginNameExsits)),    // 用户名已经存在
        loginname_notexsits(CommonUtils.getStringRes(R.string.httpError_loginNameNotExsits)), // 用户名不存在
        password_error(CommonUtils.getStringRes(R.string.httpError_passwordError)),       // 密码错误
        email_error(CommonUtils.getStringRes(R.string.httpError_emailError)),       // 邮箱错误
        email_exsits(CommonUtils.getStringRes(R.string.httpError_emailExsits)),     // 邮箱在系统存在
        over_studentnums("超过最大接纳学生数"), // 超过最大接纳学生数
        over_currencycycle("超过最大每周期货币数"), // 超过最大每周期货币数
        over_ordercycle("超过最大订阅周期"), // 超过最大订阅周期
        not_exists(CommonUtils.getStringRes(R.string.httpError_dataNotExsits)), // 数据不存在
        exists(CommonUtils.getStringRes(R.string.httpError_dataExsits)),       // 数据已经存在
        not_sign_teacher("未申请图书资质的教师"),
        currency_lack("货币数不足"), // 货币数不足
        noEmail(CommonUtils.getStringRes(R.string.httpError_noEmail)),       // 不存在这个email
        noFile(CommonUtils.getStringRes(R.string.httpError_noFile)),        // 不存在这个文件
        noUser(CommonUtils.getStringRes(R.string.httpError_noUser)),        // 不存在这个用户
        hasParise(CommonUtils.getStringRes(R.string.httpError_hasParise)),      // 已经点过赞
        machUserEmail(CommonUtils.getStringRes(R.string.httpError_muchUserEmail)), // 查询参数有多个用户邮箱
        verify_sended(CommonUtils.getStringRes(R.string.httpError_verifySended)), // 验证码已发送
        send_fail(CommonUtils.getStringRes(R.string.httpError_verifySendFailed)),       // 验证码发送失败
        verify_code_error(CommonUtils.getStringRes(R.string.httpError_verifyCodeError)),   // 验证码错误
        verify_code_invaild(CommonUtils.getStringRes(R.string.httpError_verifyCodeInvalid)), // 验证码失效
        phone_has_register("手机号码已注册"), // 手机号码已注册
        /**
         * Checked by name in onResponse before getMsg is ever called.
         */
        DuoDianLogin("多点登录"),    // 多点登录
        already_evaluate(CommonUtils.getStringRes(R.string.httpError_alreadyComment)),    // 已经点评
        not_enough_point("积分不足"),    // 积分不足
        clazz_delete("班级已删除"),
        member_existed("已加入别的班级"), // 已有班级
        approved("申请已被批准"),    // 申请已被批准
        unapproved("申请已被拒绝"),    // 申请已被拒绝
        no_applys("没有申请记录"),    // 没有申请记录
        clazz_not_exist("班级不存在"),  // 班级不存在
        fileNotExist("参赛表不存在"), // 参赛表不存在
        teacher_user("老师用户不能加入班级"), // 老师用户不能入班级
        no_homework("暂无班级作业"), // 暂无班级作业
        max_clazzs("最多创建十个班级"),
        homework_is_deleted("作业已被删除"),
        login_from_student("学生账号请在学生页面登录"),
        login_from_teacher("教师账号请在教师页面登录"),
        field_too_long(CommonUtils.getStringRes(R.string.httpError_fieldTooLong)),   // 字段过长
        student_canceled_apply("学生已取消申请"),   // 学生取消申请
        entry_exsits(CommonUtils.getStringRes(R.string.httpError_hasCollected));     // 条目已存在


        private String value;

        eError(String value) {
            this.value = value;
        }

        /**
         * Returns the value of the constant whose name equals code, otherwise code itself.
         * Example: "noUser" gives the httpError_noUser text, "xyz" gives "xyz". A null code throws
         * NullPointerException.
         */
        public static String getMsg(String code) {
            String rtnVal = "";
            for (eError v : values()) {
                if (rtnVal.length() > 0) break;

                if (code.equals(v.name())) {
                    rtnVal = v.value;
                }
            }
            return rtnVal.length() != 0 ? rtnVal : code;
        }
    }
}
