package com.fensano.chinese.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

public class VideoPlayJobTest extends AppHostTest {

    @Test
    public void explore() throws Exception {
        String path = DownLoadFileDefine.buildPathWithParts("b1", "u2", "s3",
                DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin) + "p7.mp4";
        System.out.println("path " + path);
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = VideoPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "配套影音", path);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("video", a);
        a.player.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 400, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        show("video playing", a);
        System.out.println("playing " + a.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        show("video later", a);
        Intent none = VideoPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "微课堂", null);
        VideoPlayActivity b = Robolectric.buildActivity(VideoPlayActivity.class, none).setup().get();
        show("none", b, ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
