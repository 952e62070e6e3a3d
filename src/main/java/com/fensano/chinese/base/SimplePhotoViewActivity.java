/*
 * A full-screen image viewer shows one picture from a URL extra. An http or https URL is loaded
 * through ImageLoadHelper; any other string is treated as a local source, compressed by Tiny and
 * shown as a bitmap, and the screen closes if that fails. A PhotoViewAttacher wraps the same
 * ImageView for zooming, a tap on the photo closes the activity, and onDestroy releases the
 * attacher.
 */
package com.fensano.chinese.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.image.ImageLoadListener;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.util.regex.Pattern;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SimplePhotoViewActivity extends FragmentActivity {
    private PhotoViewAttacher photoAttacher;
    private String imageUrl;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, SimplePhotoViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_simple_photo_view);
        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The attacher is created during onCreate by loadImage, so it is set here.
        photoAttacher.cleanup();
    }

    private void loadImage() {
        imageUrl = getIntent().getStringExtra("url");
        final ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
        Pattern pattern = Pattern.compile("https?:\\/\\/.*");
        // Local images are compressed before display, remote ones are loaded directly
        if (!pattern.matcher(imageUrl).matches()) {
            Tiny.getInstance().source(imageUrl)
                    .asBitmap()
                    .withOptions(new Tiny.BitmapCompressOptions())
                    .compress(new BitmapCallback() {
                        @Override
                        public void callback(boolean isSuccess, Bitmap bitmap) {
                            if (isSuccess) {
                                photoView.setImageBitmap(bitmap);
                            } else {
                                // When compression fails, the toast is shown and the viewer
                                // closes.
                                Toast.makeText(SimplePhotoViewActivity.this, "图片压缩失败！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        } else {
            ImageLoadHelper.displayWithListener(photoView, imageUrl, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, String failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Refreshes the attacher's zoom and scale for the bitmap that has just been
                    // set.
                    photoAttacher.update();
                }
            });
        }
        // Wraps the same ImageView that both load paths fill.
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }

    /**
     * Any tap on the photo closes the viewer.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }

        // Not a callback of the served photoview version, so never called.
        public void onOutsidePhotoTap() {
            finish();
        }
    }
}
