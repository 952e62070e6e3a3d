package com.fensano.chinese.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.ShareDialog;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.start.FromLauncherTest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share centre from the profile grid: the download link's QR code and each channel's answer
 * from the share service; the older share dialog answers the same way and tells its caller.
 */
public class ShareActivityTest extends FromLauncherTest {

    @Test
    public void eachChannelShowsTheShareServicesAnswer() throws Exception {
        MainActivity main = startMain(null);
        openTab(main, 4);
        tap(main.findViewById(R.id.fragment_container), main.getString(R.string.moduleShareCenter));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        settle();
        assertNotNull(((ImageView) share.findViewById(R.id.imageQR)).getDrawable());
        List<String> answers = new ArrayList<>();
        for (int channel : new int[]{R.string.shareWeChatFriend, R.string.shareQQ, R.string.shareTwitter}) {
            tap(share.getWindow().getDecorView(), share.getString(channel));
            answers.add(ShadowToast.getTextOfLatestToast());
        }
        String shared = share.getString(R.string.shareSuccess);
        assertEquals(java.util.Arrays.asList(shared, shared, shared), answers);

        // the older dialog (dubbing, dialogue results) reports the answer and hands it to its caller
        final List<String> told = new ArrayList<>();
        ShareDialog dialog = ShareDialog.newInstance("My dubbing", "Like it!", "res.dubbing-share.example/dubbing.html",
                "", new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        told.add("complete");
                    }

                    @Override
                    public void onError(UiError error) {
                        told.add("error");
                    }

                    @Override
                    public void onCancel() {
                        told.add("cancel");
                    }
                });
        dialog.showFragment(share, dialog);
        settle();
        tap(dialog.getView(), share.getString(R.string.shareWeChatTimeLine));
        assertEquals(shared, ShadowToast.getTextOfLatestToast());
        tap(dialog.getView(), share.getString(R.string.shareQZone));
        assertEquals(java.util.Arrays.asList("complete", "complete"), told);
        assertTrue(show("share centre", share).contains(share.getString(R.string.shareFaceBook)));
    }
}
