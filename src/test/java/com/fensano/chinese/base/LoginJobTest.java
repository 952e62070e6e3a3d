package com.fensano.chinese.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 1: log in from the profile tab with a name and password, and log out in Settings. */
public class LoginJobTest extends AppHostTest {

    @Test
    public void logsInFromTheProfileTabAndOutInSettings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(4), 4, 4);
        settle();
        RecyclerView profile = main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview);
        profile.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ManyLoginActivity login = Robolectric.buildActivity(ManyLoginActivity.class, next).setup().get();
        show("login", login);

        login.findViewById(R.id.buttonConfirmLogin).performClick();
        assertEquals(login.getString(R.string.loginEmailError), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.textLoginEmail)).setText("wangli@school.example");
        ((EditText) login.findViewById(R.id.textLoginPassword)).setText("wangli1234");
        login.findViewById(R.id.buttonConfirmLogin).performClick();
        settle();
        assertEquals(login.getString(R.string.httpError_passwordError), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.textLoginPassword)).setText("wangli123");
        login.findViewById(R.id.buttonConfirmLogin).performClick();
        settle();
        assertTrue(login.isFinishing());
        assertTrue(AppHelper.isLoggedIn(main));
        assertEquals("1001", SessionCache.getUid());
        int before = server.requests().size();
        RecyclerView grid = profile.getChildAt(1).findViewById(R.id.recyclerview);
        show("profile", main, profile);
        grid.getChildAt(5).performClick();
        next = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(next.getComponent().getClassName().equals(com.fensano.chinese.me.SettingActivity.class.getName()) ? com.fensano.chinese.me.SettingActivity.class : null, next).setup().get();
        show("settings", settings);
        settings.findViewById(R.id.logout_btn).performClick();
        next = shadowOf(settings).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        assertFalse(AppHelper.isLoggedIn(main));
        for (String r : server.requests().subList(before, server.requests().size())) System.out.println(r);
    }
}
