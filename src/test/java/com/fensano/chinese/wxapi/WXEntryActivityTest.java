package com.fensano.chinese.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.R;
import com.fensano.chinese.base.ShareDialog;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.pay.PayActivity;
import com.fensano.chinese.start.FromLauncherTest;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers, sent as WeChat sends them to the app's entry activities, reach the screens that wait. */
public class WXEntryActivityTest extends FromLauncherTest {

    /** WeChat hands the answer to <package>.wxapi.<entry>; the activity the manifest names for it takes it. */
    private Activity answer(String entry, BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
        Class<?> activity = Class.forName(target != null ? target : intent.getComponent().getClassName());
        Activity entryActivity = (Activity) Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
        settle();
        return entryActivity;
    }

    @Test
    public void signInShareAndPayAnswersReachTheirScreens() throws Exception {
        MainActivity main = startMain(null);
        Application app = RuntimeEnvironment.getApplication();

        // share: the share dialog hears WeChat's answer and tells its caller
        final List<String> told = new ArrayList<>();
        ShareDialog dialog = ShareDialog.newInstance("My dubbing", "Like it!", "res.dubbing-share.example/d.html", "",
                new IUiListener() {
                    public void onComplete(Object response) {
                        told.add("complete");
                    }

                    public void onError(UiError error) {
                        told.add("error");
                    }

                    public void onCancel() {
                        told.add("cancel");
                    }
                });
        dialog.showFragment(main, dialog);
        settle();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer("WXEntryActivity", shared) instanceof WXEntryActivityOld);
        assertEquals("[cancel]", told.toString());
        assertEquals("分享取消！", ShadowToast.getTextOfLatestToast());

        // sign-in: refused, then granted with its code
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer("WXEntryActivity", auth);
        assertEquals(main.getString(R.string.auth_canceled), ShadowToast.getTextOfLatestToast());
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        answer("WXEntryActivity", auth).isFinishing();
        Intent signedIn = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.fensano.chinese.after_weixin_auth_finish", signedIn.getAction());
        assertEquals("wx-code-1", signedIn.getStringExtra("weixin_code"));

        // pay: the pay screen waiting for a paid order closes with its result
        Activity pay = Robolectric.buildActivity(PayActivity.class, PayActivity.newIntent(main, 0, "1", "语文 一年级 上册",
                "9.9", "19.9", "")).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answer("WXPayEntryActivity", paid) instanceof WXPayEntryActivity);
        assertTrue(pay.isFinishing());
        assertEquals(2001, shadowOf(pay).getResultCode());
    }
}
