package com.fensano.chinese.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A video section of the study tab plays its downloaded file; one not downloaded says so. */
public class VideoPlayJobTest extends AppHostTest {

    @Test
    public void videoSectionPlaysItsFile() throws Exception {
        // where the study download saves section p7 (VideoAndAudio, unit u2, node s3) of book b1
        String path = DownLoadFileDefine.buildPathWithParts("b1", "u2", "s3",
                DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin) + "p7.mp4";
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24});
        // the device's decoder: a three-second video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // the intent as StudyFragment.openSection builds it
        Intent intent = VideoPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "配套影音", path);
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the device hands the video view its surface
        video.player.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(video.player.isPlaying());
        assertTrue(show("playing", video).contains("00:03"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, video.findViewById(R.id.vp_completed).getVisibility());
        assertTrue(show("completed", video).contains(video.getString(R.string.videoReplay)));

        // a MicroClass section whose file was not downloaded has no path
        Intent none = VideoPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "微课堂", null);
        VideoPlayActivity missing = Robolectric.buildActivity(VideoPlayActivity.class, none).setup().get();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(show("not downloaded", missing, hint.getWindow().getDecorView())
                .contains(missing.getString(R.string.videoNotExist)));
    }
}
