package com.fensano.chinese.me.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SimpleEditActivity;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.me.ChangeEmailActivity;
import com.fensano.chinese.me.ChangePasswordActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/** Job 4: the profile header opens the user's info, where the photo, nickname, password and email change. */
public class ProfileJobTest extends AppHostTest {

    @Test
    public void headerOpensTheUserInfoWhereNicknamePasswordAndEmailChange() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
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
        assertTrue(show("user info", info).containsAll(Arrays.asList("小明", "xiaoming@school.example",
                info.getString(R.string.male))));
        RecyclerView rows = info.findViewById(R.id.recyclerview);

        // the photo: picked from the album and cropped, then served at the address the upload gave
        rows.getChildAt(0).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.album));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        try (InputStream in = new URL(SessionCache.getUser().getPhoto()).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(Arrays.asList(30, 20), Arrays.asList(served.getWidth(), served.getHeight()));
        }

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
        assertPasswordsWentOverTls();
        if (PRINT) {
            for (String request : server.requests()) {
                System.out.println("   " + request);
            }
        }
    }
}
