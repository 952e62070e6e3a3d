package com.fensano.chinese.expand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.framework.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher's way to a tab, the app's own login, and taps on the views that show a text. */
public abstract class ExpandHostTest extends AppHostTest {

    /** The session is the app's static state: a logged-in user must not outlive the test. */
    @org.junit.After
    public void logOut() {
        AppHelper.logout(RuntimeEnvironment.getApplication(), true);
        ApiClient.releaseInstance();
    }

    /** Logs in through the app's login model as the user, as the login screen does. */
    protected void login(String name, String password) throws Exception {
        boolean[] done = {false};
        String[] failed = {null};
        new LoginModel().login(name, password, "", new LoginModel.LoginCallback() {
            @Override
            public void onLoginSuccess(User user) {
                AppHelper.saveLogin(RuntimeEnvironment.getApplication(), com.alibaba.fastjson.JSON.toJSONString(user));
                ApiClient.releaseInstance();
                done[0] = true;
            }

            @Override public void onVerifyResult(boolean b, String uId) { }
            @Override public void onCheckResult(boolean result) { }
            @Override public void onResult(boolean b) { }
            @Override public void onRegisterSuccess(String custtoken) { }
            @Override public void onError(String msg) { failed[0] = msg; }
            @Override public void onComplete() { }
            @Override public void onMessage(String s) { }
            @Override public void onFailMessage(String s) { failed[0] = s; }
            @Override public void onError(HttpErrorItem errorItem) { failed[0] = errorItem.getMsg(); }
        });
        for (int i = 0; i < 100 && !done[0] && failed[0] == null; i++) {
            settle();
        }
        assertTrue("logged in: " + failed[0] + " " + server.requests(), done[0]);
    }

    /** The launcher, then the main screen on the given tab (0-based). */
    protected MainActivity openTab(int tab) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(tab), tab, tab);
        settle();
        return main;
    }

    /** Clicks the nearest clickable view that holds the visible text. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("a view showing " + text, view);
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

    /** Starts the screen the activity asked for, set up, and lets the stand-in answer. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a started screen", next);
        assertTrue("opens " + type.getSimpleName() + " not " + next.getComponent(),
                next.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }
}
