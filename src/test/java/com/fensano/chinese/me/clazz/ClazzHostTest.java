package com.fensano.chinese.me.clazz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.AppHostTest;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The way into classes and homework as a user takes it: logged in through LoginModel (as the
 * login screen does), the launcher, the profile tab and its logged-in row.
 */
public abstract class ClazzHostTest extends AppHostTest {

    /** The session lives in static fields: the next test starts logged out, as a new user. */
    @After
    public void logOut() {
        AppHelper.clearSession(RuntimeEnvironment.getApplication());
        SessionCache.clearBookInfo();
    }

    /** Logs in through LoginModel and keeps the session as the login screen does. */
    protected void login(String name, String password) throws Exception {
        new LoginModel().login(name, password, "", new LoginModel.LoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                AppHelper.saveLogin(RuntimeEnvironment.getApplication(), JSON.toJSONString(user));
            }

            @Override
            public void onRegisterSuccess(String custtoken) {
            }

            @Override
            public void onResult(boolean keepLogin) {
            }

            @Override
            public void onCheckResult(boolean showPassword) {
            }

            @Override
            public void onVerifyResult(boolean result, String openId) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailMessage(String message) {
            }

            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onError(HttpErrorItem error) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
        settle();
    }

    /** The launcher, then the main screen on its profile tab. */
    protected MainActivity openProfile() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(4), 4, 4);
        settle();
        return main;
    }

    /** Clicks the visible text (or the nearest clickable view that holds it). */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on the screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen that the activity started next, set up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Types into the latest dialog's field and presses its confirm button. */
    protected void answerDialog(String input) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit)).setText(input);
        dialog.findViewById(R.id.btn_send).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected boolean requested(String path) {
        for (String request : server.requests()) {
            if (request.contains(path)) {
                return true;
            }
        }
        if (PRINT) {
            server.requests().forEach(r -> System.out.println("   request " + r));
        }
        return false;
    }
}
