package com.fensano.chinese.framework.utils.image;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.fensano.chinese.framework.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Thumbnails that leave the memory cache are kept on disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void anEvictedThumbnailIsWrittenToDisk() {
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = new ImageCache(app);
        for (int i = 0; i < 22; i++) {
            cache.putBitmap("http://res.example/video" + i + ".mp4", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        }
        assertTrue(new File(app.getCacheDir(), Md5Utils.md5("http://res.example/video1.mp4")).exists());
    }
}
