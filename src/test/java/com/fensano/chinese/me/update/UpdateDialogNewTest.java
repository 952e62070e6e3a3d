package com.fensano.chinese.me.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.FromLauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import standin.server.HostRoutes;

/** At each start the main screen asks for the newest version and offers a newer one for download. */
public class UpdateDialogNewTest extends FromLauncherTest {

    private static UpdateDialogNew offered(MainActivity main) {
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDialogNew) {
                return (UpdateDialogNew) fragment;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndDownloaded() throws Exception {
        // the installed version is the newest: nothing is offered
        MainActivity main = startMain(null);
        assertTrue(server.requests().toString(), server.requests().toString().contains("m.edu-app.example/phone/version/check {version=1,"));
        assertNull(offered(main));

        // a mandatory release can't be put off
        HostRoutes.offerVersion(server, 2, "2.0", true);
        main = startMain(null);
        assertEquals(View.GONE, offered(main).getView().findViewById(R.id.buttonCancel).getVisibility());

        HostRoutes.offerVersion(server, 3, "3.0", false);
        main = startMain(null);
        UpdateDialogNew dialog = offered(main);
        assertTrue(show("update offered", main, dialog.getView()).containsAll(java.util.Arrays.asList(
                main.getString(R.string.updateNewVersionFound), main.getString(R.string.updateLater))));
        tap(dialog.getView(), main.getString(R.string.updateNow));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!download.getComponent().getClassName().equals(UpdateDownloadService.class.getName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(UpdateDownloadService.class, download).create().startCommand(0, 1);
        settle();
        File apk = new File(download.getStringExtra(UpdateDownloadService.pathKey));
        assertTrue(apk.getName().endsWith("_3.apk"));
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("version.txt") != null);
        }
    }
}
