package com.fensano.chinese.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.me.update.UpdateDialog;
import com.fensano.chinese.start.FromLauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.server.HostRoutes;

/** About from the profile grid: its rows open their pages; the update check tells what it found. */
public class AboutActivityTest extends FromLauncherTest {

    private AboutActivity openAbout() throws InterruptedException {
        MainActivity main = startMain(null);
        openTab(main, 4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleAbout));
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static UpdateDialog dialogOf(AboutActivity about) {
        for (Fragment fragment : about.getFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialog) {
                return (UpdateDialog) fragment;
            }
        }
        throw new AssertionError("no update dialog");
    }

    @Test
    public void rowsOpenTheirPagesAndTheCheckFindsNoUpdate() throws Exception {
        AboutActivity about = openAbout();
        List<String> texts = show("about", about);
        assertTrue(texts.contains("V1.0"));
        assertFalse(texts.contains(about.getString(R.string.aboutNewUpdate)));
        for (int row : new int[]{R.string.aboutUseDesc, R.string.aboutDisclaimerDesc}) {
            tap(about.getWindow().getDecorView(), about.getString(row));
            Intent page = shadowOf(about).getNextStartedActivity();
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertTrue(show("page", web).contains(about.getString(row)));
        }
        tap(about.getWindow().getDecorView(), about.getString(R.string.aboutCheckUpdate));
        settle();
        UpdateDialog dialog = dialogOf(about);
        assertTrue(texts(dialog.getView()).contains(about.getString(R.string.allReadyNewestVersion)));
        // back closes a dialog that offers no mandatory update
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        HostRoutes.offerVersion(server, 2, "2.0", false);
        AboutActivity about = openAbout();
        tap(about.getWindow().getDecorView(), about.getString(R.string.aboutCheckUpdate));
        settle();
        UpdateDialog dialog = dialogOf(about);
        List<String> texts = show("update", about, dialog.getView());
        assertTrue(texts.toString(), texts.contains(about.getString(R.string.foundNewVersionxx, "2.0")));
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_update).getVisibility());
        // the dialog shows the download's progress and hands the file to the installer
        tap(dialog.getView(), about.getString(R.string.updateNow));
        settle();
        assertTrue(server.requests().toString().contains("GET m.edu-app.example/download/fensano-chinese.apk"));
        Intent install = shadowOf(about).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(about).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
