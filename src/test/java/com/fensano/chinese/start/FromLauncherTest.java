package com.fensano.chinese.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The host, with the way a user takes from the launcher: its tabs and the views they tap by text. */
public abstract class FromLauncherTest extends AppHostTest {

    /** The main screen's lifecycle, to send it to the background. */
    protected ActivityController<MainActivity> mainController;

    /** The launcher, started with the intent (or a plain one), hands over to the main screen. */
    protected MainActivity startMain(Intent launch) throws InterruptedException {
        SplashActivity splash = (launch == null ? Robolectric.buildActivity(SplashActivity.class)
                : Robolectric.buildActivity(SplashActivity.class, launch)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        return mainController.get();
    }

    /** Taps the bottom bar's tab (from 0). */
    protected void openTab(MainActivity main, int tab) throws InterruptedException {
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(tab), tab, tab);
        settle();
    }
}
