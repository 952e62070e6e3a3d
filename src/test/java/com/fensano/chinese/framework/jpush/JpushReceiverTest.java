package com.fensano.chinese.framework.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.framework.utils.ForegroundTracker;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.FromLauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** What the push service hands the app: a tapped notification, in front or from the background, and a custom message. */
public class JpushReceiverTest extends FromLauncherTest {

    @Test
    public void pushedMessagesAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JpushReceiver receiver = new JpushReceiver();
        // the tracker is installed once per process; here each test has an application of its own
        ReflectionHelpers.setStaticField(ForegroundTracker.class, "instance", null);
        ForegroundTracker.install(app);
        MainActivity main = startMain(null);

        // a notification tapped while the app is in front
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "明天上午九点听写"));
        Intent shown = shadowOf(app).getNextStartedActivity();
        ActivityController<JpushMessageShowActivity> screen = Robolectric.buildActivity(JpushMessageShowActivity.class, shown).setup();
        assertTrue(show("push", screen.get()).contains("明天上午九点听写"));
        screen.get().findViewById(R.id.btn_sure).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // a custom message: a dialog over the screen in front
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新作业：第一单元生字"));
        settle();
        JpushMessageShowDialog dialog = null;
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            dialog = fragment instanceof JpushMessageShowDialog ? (JpushMessageShowDialog) fragment : dialog;
        }
        assertTrue(texts(dialog.getView()).contains("新作业：第一单元生字"));

        // a service message with no extras is only logged
        shadowOf(app).clearNextStartedActivities();
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID));
        assertNull(shadowOf(app).getNextStartedActivity());

        // from the background the launcher opens, and the main screen shows the text
        mainController.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_ALERT, "周五交作文"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        main = startMain(launch);
        shown = shadowOf(main).getNextStartedActivity();
        while (shown != null && shown.getComponent() == null) {
            shown = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("周五交作文", shown.getStringExtra("content"));
    }
}
