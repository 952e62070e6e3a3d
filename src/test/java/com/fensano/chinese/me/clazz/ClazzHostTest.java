package com.fensano.chinese.me.clazz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.fensano.chinese.book.homework.HomeworkCompleteStatusActivity;
import com.fensano.chinese.book.homework.HomeworkDetailsActivity;
import com.fensano.chinese.book.homework.HomeworkListActivity;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.student.StudentHomeworkListActivity;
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
import java.util.Arrays;

/**
 * The way into classes and homework as a user takes it: logged in through LoginModel (as the
 * login screen does), the launcher, the profile tab and its logged-in row.
 */
public abstract class ClazzHostTest extends AppHostTest {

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

    /** The user's class 一年级一班, from the profile tab's logged-in row and the classes. */
    protected ClazzInfoActivity openClazz(String name, String password) throws Exception {
        login(name, password);
        MainActivity main = openTab(4);
        tap(main.findViewById(R.id.fragment_container), "班级");
        ClazzManagementActivity management = next(main);
        tap(management.getWindow().getDecorView(), "一年级一班");
        return next(management);
    }

    /** The homework of the user's class, as a student opens it. */
    protected StudentHomeworkListActivity openHomework(String name, String password) throws Exception {
        ClazzInfoActivity info = openClazz(name, password);
        tap(info.getWindow().getDecorView(), "做作业");
        StudentHomeworkListActivity list = next(info);
        assertTrue(show("homework", list).containsAll(Arrays.asList("第二单元 写与说", "第一单元 听与读")));
        return list;
    }

    /** The teacher's report of a student's homework: the class's homework, those who finished, the student. */
    protected HomeworkReportActivity teacherReport(String homework, String student) throws Exception {
        ClazzInfoActivity info = openClazz("wangli@school.example", "wangli123");
        info.findViewById(R.id.rl_history).performClick();
        HomeworkListActivity list = next(info);
        tap(list.getWindow().getDecorView(), homework);
        HomeworkDetailsActivity details = next(list);
        details.findViewById(R.id.rl_complete_status).performClick();
        HomeworkCompleteStatusActivity completion = next(details);
        tap(completion.getWindow().getDecorView(), student);
        return next(completion);
    }
}
