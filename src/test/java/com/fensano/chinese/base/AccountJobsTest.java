package com.fensano.chinese.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.me.SettingActivity;
import com.fensano.chinese.me.user.UserInfoActivity;
import com.fensano.chinese.point.SignActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The account jobs from the profile tab: log in and out, register with the email code, recover a
 * password, and the forced offline when the account logs in elsewhere.
 */
public class AccountJobsTest extends AppHostTest {

    private MainActivity main;
    private ActivityController<ManyLoginActivity> loginScreen;

    @Test
    public void logsInWithNameAndPasswordAndOutInSettings() throws Exception {
        ManyLoginActivity login = openLogin();
        assertTrue(show("login", login).containsAll(Arrays.asList("Login", "Register", "Forgot password?")));
        login.findViewById(R.id.buttonConfirmLogin).performClick();
        assertEquals(login.getString(R.string.loginEmailError), ShadowToast.getTextOfLatestToast());
        logIn(login, "wangli@school.example", "wangli1234");
        assertEquals(login.getString(R.string.httpError_passwordError), ShadowToast.getTextOfLatestToast());
        logIn(login, "wangli@school.example", "wangli123");
        assertTrue(login.isFinishing());
        assertEquals("1001", SessionCache.getUid());
        // the profile shows the teacher, and the next requests carry her id
        RecyclerView profile = main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview);
        assertTrue(show("profile", main, profile).contains("王丽老师"));
        assertTrue(server.requests().get(server.requests().size() - 1).contains("RW_UserId=1001"));

        tap(profile, main.getString(R.string.moduleSettings));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SettingActivity settings = controller.get();
        assertTrue(show("settings", settings).contains(settings.getString(R.string.accountsLogout)));
        // a confirmation still open when the screen turns closes on its buttons
        settings.findViewById(R.id.clear_net_cache).performClick();
        settle();
        settings = controller.recreate().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.logout_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppHelper.isLoggedIn(settings));

        // third-party sign-in reports the stand-in's answer (an error)
        login = openLogin();
        login.findViewById(R.id.buttonFaceBook).performClick();
        settle();
        assertEquals(login.getString(R.string.loginThirdPartyAuthorizeFailedRetry), ShadowToast.getTextOfLatestToast());
        assertPasswordsWentOverTls();
    }

    @Test
    public void registersWithTheEmailCodeAndLogsInWithTheNewAccount() throws Exception {
        ManyLoginActivity login = openLogin();
        login.findViewById(R.id.buttonRegister).performClick();
        show("register", login);
        ((EditText) login.findViewById(R.id.textRegisterName)).setText("小刚");
        ((EditText) login.findViewById(R.id.textRegisterEmail)).setText("xiaogang@school.example");
        ((EditText) login.findViewById(R.id.textRegisterPassword)).setText("gang2024ab");
        login.findViewById(R.id.textRegisterGetVerificationCode).performClick();
        settle();
        assertTrue(server.requests().toString().contains("register/sendEmailVerifyCode {email=xiaogang@school.example"));
        login.findViewById(R.id.buttonConfirmRegister).performClick();
        assertEquals(login.getString(R.string.loginCodeError), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.textRegisterVerificationCode)).setText(code("xiaogang@school.example"));
        login.findViewById(R.id.buttonConfirmRegister).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertEquals("小刚", SessionCache.getUser().getNickName());
        // the new user has points to sign in for
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, SignActivity.getStartIntent(login, null)).setup().get();
        settle();
        sign.findViewById(R.id.sign_oval_bg).performClick();
        settle();
        assertTrue(show("new user signed", sign).containsAll(Arrays.asList("今日已签到", "+10", "1 天")));

        // the registered user logs in again later (the code's countdown ticks on a timer thread
        // until the screen is destroyed, which the next test would see)
        loginScreen.destroy();
        AppHelper.logout(login, true);
        login = openLogin();
        logIn(login, "xiaogang@school.example", "gang2024ab");
        assertTrue(login.isFinishing());
        assertEquals("小刚", SessionCache.getUser().getNickName());
        assertPasswordsWentOverTls();
    }

    @Test
    public void theHomeworkLoginRegistersByPhoneAndResetsByPhone() throws Exception {
        LoginActivity phoneLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("phone login", phoneLogin);
        phoneLogin.findViewById(R.id.register_btn).performClick();
        Intent next = shadowOf(phoneLogin).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        show("register by phone", register);
        ((EditText) register.findViewById(R.id.et_username)).setText("13900000009");
        ((EditText) register.findViewById(R.id.et_password)).setText("phone123");
        register.findViewById(R.id.btn_get_code).performClick();
        settle();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_code)).setText(code("13900000009"));
        register.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(phoneLogin).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals("13900000009", SessionCache.getUser().getLoginName());

        AppHelper.logout(register, true);
        phoneLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phoneLogin.findViewById(R.id.forget_pwd).performClick();
        ForegetPasswordActivity forget = Robolectric.buildActivity(ForegetPasswordActivity.class,
                shadowOf(phoneLogin).getNextStartedActivity()).setup().get();
        show("forgotten password by phone", forget);
        ((EditText) forget.findViewById(R.id.et_username)).setText("13900000009");
        ((EditText) forget.findViewById(R.id.et_password)).setText("phone456");
        forget.findViewById(R.id.btn_get_code).performClick();
        settle();
        ((EditText) forget.findViewById(R.id.et_code)).setText(code("13900000009"));
        forget.findViewById(R.id.btn_register).performClick();
        settle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        ((EditText) phoneLogin.findViewById(R.id.et_username)).setText("13900000009");
        ((EditText) phoneLogin.findViewById(R.id.et_password)).setText("phone456");
        phoneLogin.findViewById(R.id.btn_login).performClick();
        settle();
        assertTrue(phoneLogin.isFinishing());
        assertEquals("13900000009", SessionCache.getUser().getLoginName());
        assertPasswordsWentOverTls();
    }

    @Test
    public void recoversAPasswordWithTheEmailCodeAndLogsInWithTheNewOne() throws Exception {
        ManyLoginActivity login = openLogin();
        login.findViewById(R.id.textForgetPassword).performClick();
        ActivityController<ForgetPasswordActivity> forgetScreen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ForgetPasswordActivity forget = forgetScreen.get();
        show("forgotten password", forget);
        ((EditText) forget.findViewById(R.id.textEmail)).setText("xiaohong@school.example");
        forget.findViewById(R.id.textSendCode).performClick();
        settle();
        ((EditText) forget.findViewById(R.id.textVerificationCode)).setText("000000");
        forget.findViewById(R.id.buttonResetPassword).performClick();
        settle();
        assertEquals(forget.getString(R.string.verificationCodeWrong), ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.textVerificationCode)).setText(code("xiaohong@school.example"));
        forget.findViewById(R.id.buttonResetPassword).performClick();
        settle();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        show("reset password", reset);
        ((EditText) reset.findViewById(R.id.textPassword)).setText("hong2024ab");
        ((EditText) reset.findViewById(R.id.textRepeatPassword)).setText("hong2024ab");
        reset.findViewById(R.id.buttonLogin).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1003", SessionCache.getUid());

        // the reset password is the one that works next; the old one is refused
        AppHelper.logout(reset, true);
        login = openLogin();
        logIn(login, "xiaohong@school.example", "xiaohong123");
        assertEquals(login.getString(R.string.httpError_passwordError), ShadowToast.getTextOfLatestToast());
        logIn(login, "xiaohong@school.example", "hong2024ab");
        assertTrue(login.isFinishing());
        assertPasswordsWentOverTls();
        // as the login screen's, the code's countdown ticks until the screen is destroyed
        forgetScreen.destroy();
    }

    @Test
    public void aLoginElsewhereTakesTheAppOfflineToTheLoginScreen() throws Exception {
        ManyLoginActivity login = openLogin();
        logIn(login, "wangli@school.example", "wangli123");
        // the same account logs in on another phone
        HttpURLConnection other = (HttpURLConnection) new URL("http://m.edu-app.example/phone/auth/login").openConnection();
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = other.getOutputStream()) {
            out.write("username=wangli@school.example&password=wangli123&deviceId=another-phone".getBytes(StandardCharsets.UTF_8));
        }
        other.getInputStream().close();

        RecyclerView profile = main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview);
        profile.getChildAt(0).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        ((RecyclerView) info.findViewById(R.id.recyclerview)).getChildAt(1).performClick();
        SimpleEditActivity edit = Robolectric.buildActivity(SimpleEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edit)).setText("王老师");
        edit.findViewById(R.id.btn_submit).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(info.getString(R.string.forceOfflineAlert), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ManyLoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppHelper.isLoggedIn(info));
    }

    /** The code that the stand-in mails to the address (AccountRoutes.code). */
    private static String code(String address) {
        return String.format("%06d", Math.floorMod(address.hashCode(), 1000000));
    }

    /** Opens the profile tab and taps its header ("Click To Login"). */
    private ManyLoginActivity openLogin() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(4), 4, 4);
        settle();
        RecyclerView profile = main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview);
        assertTrue(show("profile", main, profile).contains(main.getString(R.string.clickToLogin)));
        profile.getChildAt(0).performClick();
        loginScreen = Robolectric.buildActivity(ManyLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return loginScreen.get();
    }

    private void logIn(ManyLoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.textLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.textLoginPassword)).setText(password);
        login.findViewById(R.id.buttonConfirmLogin).performClick();
        settle();
    }
}
