/*
 * Crops a bitmap to a centred circle and draws a coloured ring over its edge, as a Glide bitmap
 * transformation. The constructor builds the ring paint once. transform fills a circle from the
 * largest centred square, less half the stroke, and then strokes the ring. updateDiskCacheKey keys
 * cached results by stroke width and colour.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CircleCropTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private Paint borderPaint;
    private float strokeWidth;

    public CircleCropTransformation(Context context, int strokeWidth, int color) {
        // Takes the bitmap pool of the shared Glide instance, so result bitmaps can be reused from
        // it and handed back to it.
        this(Glide.get(context).getBitmapPool(), strokeWidth, color);
    }

    public CircleCropTransformation(BitmapPool pool, int strokeWidth, int color) {
        this.bitmapPool = pool;
        this.strokeWidth = strokeWidth;
        this.borderPaint = new Paint();
        this.borderPaint.setDither(true);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(color);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Example: a 200x100 source with stroke 4 gives size (int)(100 - 2) = 98, x = 51 and y =
        // 1. The output size depends only on the source and the stroke, never on outWidth or
        // outHeight.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (this.strokeWidth / 2.0f));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = this.bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (!(x == 0 && y == 0)) {
            Matrix matrix = new Matrix();
            // Shifting the shader by (-x, -y) puts source pixel (x, y) at the result's top-left,
            // which centres the crop. With x = y = 0 no shift is needed.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2.0f;
        canvas.drawCircle(r, r, r, paint);
        if (this.borderPaint != null) {
            // A stroke is centred on its path, so pulling the radius in by half the stroke keeps
            // the ring inside the bitmap. With size 98 and stroke 4, the ring covers radii 45 to
            // 49.
            canvas.drawCircle(r, r, r - (this.strokeWidth / 2.0f), this.borderPaint);
        }
        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        return BitmapResource.obtain(result, this.bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The width is a float, so a stroke of 4 adds "4.0". Two instances with the same width and
        // colour give the same key.
        messageDigest.update((getClass().getName() + this.strokeWidth + this.borderPaint.getColor()).getBytes(CHARSET));
    }
}
