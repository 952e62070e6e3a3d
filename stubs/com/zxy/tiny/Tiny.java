// Stand-in for the Tiny image compressor (the library is not served), a small working one:
// Tiny.getInstance().source(path).asBitmap().withOptions(...).compress(BitmapCallback) decodes the
// image scaled down so its longer side is at most maxSize; .asFile() ... .compress(FileCallback)
// also writes it as a JPEG file. The work runs on a background thread and the callback on the
// main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The longer side of the result is at most maxSize pixels.
     */
    public static class BitmapCompressOptions {
        public int maxSize = 1280;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    /**
     * JPEG quality (0-100) and the output file; a file in the temp folder when outfile is null.
     */
    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        public String outfile;
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(path);
    }

    public class Source {
        private final String path;

        private Source(String path) {
            this.path = path;
        }

        public BitmapCompressor asBitmap() {
            return new BitmapCompressor(path);
        }

        public FileCompressor asFile() {
            return new FileCompressor(path);
        }
    }

    public class BitmapCompressor {
        private final String path;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        private BitmapCompressor(String path) {
            this.path = path;
        }

        public BitmapCompressor withOptions(BitmapCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final BitmapCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, options);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(bitmap != null, bitmap);
                        }
                    });
                }
            }).start();
        }
    }

    public class FileCompressor {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        private FileCompressor(String path) {
            this.path = path;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String outfile = compressToFile(path, options);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(outfile != null, outfile);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the longer side at or above
     * maxSize, then scales down exactly to maxSize. Null when the file is no readable image.
     */
    static Bitmap decode(String path, BitmapCompressOptions options) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (options.maxSize > 0 && longer / (sampleSize * 2) >= options.maxSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = options.config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        int decodedLonger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (options.maxSize > 0 && decodedLonger > options.maxSize) {
            float scale = (float) options.maxSize / decodedLonger;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Writes the scaled-down image as a JPEG; returns the file path, or null on failure.
     */
    static String compressToFile(String path, FileCompressOptions options) {
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            File file = options.outfile != null ? new File(options.outfile)
                    : File.createTempFile("tiny-", ".jpg", new File(System.getProperty("java.io.tmpdir")));
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
