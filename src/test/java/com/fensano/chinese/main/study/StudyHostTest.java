package com.fensano.chinese.main.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.clickread.ClickReadView;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.book.listentext.alarm.AlarmActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.receiver.AlarmReceiver;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.service.AlarmService;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.book.BookOutsideReadingListActivity;
import com.fensano.chinese.main.book.BookSwitchActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The way into the study tab as a new user takes it, and the app's own login. */
public abstract class StudyHostTest extends AppHostTest {

    protected MainActivity main;

    protected MainActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    protected StudyFragment study() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudyFragment) {
                return (StudyFragment) fragment;
            }
        }
        throw new AssertionError("no study tab");
    }

    protected List<String> studyTab(String title) {
        return show(title, main, study().getView());
    }

    /** Taps the card of the section at the pager's position and follows what it opens. */
    protected Intent tapCard(int position) throws Exception {
        ViewPager pager = study().getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        settle();
        StudyPageItemFragment card = (StudyPageItemFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens started before the tap (the logged-in main screen asks for permissions)
        }
        card.getView().findViewById(R.id.rootContainer).performClick();
        settle();
        AlertDialog onMobile = ShadowAlertDialog.getLatestAlertDialog();
        if (onMobile != null && onMobile.isShowing()) {
            onMobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        awaitNextScreen(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next;
    }

    protected void logIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginModel().login(name, password, "", new LoginCallbacks() {
            @Override
            public void onLoginSuccess(User user) {
                AppHelper.saveLogin(app, JSON.toJSONString(user));
                ApiClient.releaseInstance();
            }
        });
        settle();
    }


    /** Callbacks of the app's login model that the tests don't need. */
    protected abstract static class LoginCallbacks implements LoginModel.LoginCallback {
        public void onEmailCodeVerified(boolean success, String opid) { }
        public void onEmailPasswordResetResult(boolean success) { }
        public void onMultiLoginChecked(boolean loggedInElsewhere) { }
        public void onRegisterSuccess(String custtoken) { }
        public void onError(String msg) { }
        public void onPhonePasswordReset() { }
        public void onMessage(String message) { }
        public void onError(HttpErrorItem error) { }
        public void onFailMessage(String message) { }
    }
}
