package com.fensano.chinese.me.user;

import static org.junit.Assert.assertEquals;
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
import com.fensano.chinese.base.SimpleEditActivity;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.me.ChangeEmailActivity;
import com.fensano.chinese.me.ChangePasswordActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the profile header opens the user's info, where the nickname, password and email change. */
public class ProfileJobTest extends AppHostTest {

    @Test
    public void headerOpensTheUserInfoWhereNicknamePasswordAndEmailChange() throws Exception {
        AppHelper.saveLogin(RuntimeEnvironment.getApplication(), "{\"uid\":\"1002\",\"nickName\":\"小明\","
                + "\"loginName\":\"xiaoming@school.example\",\"email\":\"xiaoming@school.example\","
                + "\"pass\":\"xiaoming123\",\"type\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(4), 4, 4);
        settle();
        ((RecyclerView) main.findViewById(R.id.fragment_container).findViewById(R.id.recyclerview))
                .getChildAt(0).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(show("user info", info).containsAll(java.util.Arrays.asList("小明", "xiaoming@school.example")));
        RecyclerView rows = info.findViewById(R.id.recyclerview);

        // the nickname: its editor shows the tips, and the stand-in's user takes the new name
        rows.getChildAt(1).performClick();
        SimpleEditActivity edit = Robolectric.buildActivity(SimpleEditActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        EditText field = edit.findViewById(R.id.edit);
        assertEquals(edit.getString(R.string.changeNicknameTips), field.getHint().toString());
        field.setText("明明");
        edit.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(show("user info", info).contains("明明"));

        // the password: a wrong old one is refused, the right one changes it
        rows = info.findViewById(R.id.recyclerview);
        rows.getChildAt(4).performClick();
        ChangePasswordActivity password = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        show("change password", password);
        ((EditText) password.findViewById(R.id.edt_old_password)).setText("xiaoming000");
        ((EditText) password.findViewById(R.id.edt_new_password)).setText("ming2024ab");
        ((EditText) password.findViewById(R.id.edt_confirm_password)).setText("ming2024ab");
        password.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(password.getString(R.string.httpError_oldPasswordError), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.edt_old_password)).setText("xiaoming123");
        password.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(password.isFinishing());
        assertEquals("ming2024ab", SessionCache.getUser().getPass());

        // the email, confirmed with the (new) password
        rows.getChildAt(2).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        ChangeEmailActivity email = Robolectric.buildActivity(ChangeEmailActivity.class, next).setup().get();
        show("change email", email);
        ((EditText) email.findViewById(R.id.edt_email)).setText("ming@school.example");
        ((EditText) email.findViewById(R.id.edt_password)).setText("ming2024ab");
        email.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        shadowOf(info).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertTrue(show("user info", info).contains("ming@school.example"));
        if (PRINT) {
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        }
    }
}
