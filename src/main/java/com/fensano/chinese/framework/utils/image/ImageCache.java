/*
 * Caches bitmaps by URL at two levels: soft references in a memory map capped at 20 entries, and
 * JPEG files in the app cache directory named by the URL's MD5. display looks in memory, then on
 * disk. On a miss it starts a BitmapLoadTask, which builds a video thumbnail in the background,
 * then caches and shows it on the main thread. The constructor sets the static appContext that
 * every disk read and write uses, so it must run before anything else.
 */
package com.fensano.chinese.framework.utils.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {
    private static Context appContext;
    /**
     * The map is insertion-ordered with an initial capacity of 20. After a put that leaves more
     * than 20 entries, the eldest is dropped, so the 21st distinct key evicts the first. The
     * garbage collector may clear soft references under memory pressure, so a key can be present
     * with no bitmap.
     */
    private static final LinkedHashMap<String, SoftReference<Bitmap>> memoryCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // The eldest entry is written to disk on each put, also when it is evicted. Writes go
            // through the static appContext, so an ImageCache must be constructed before the first
            // put.
            ImageCache.saveBitmapToDisk(eldest.getKey(), eldest.getValue());
            if (size() > 20) {
                return true;
            }
            return false;
        }
    };

    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String url;

        public BitmapLoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        protected Bitmap loadBitmap(String... params) {
            return CommonUtils.getVideoThumbnail(params[0]);
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result caches nothing and leaves the view unchanged.
            if (bitmap != null) {
                ImageCache.this.putBitmap(this.url, bitmap);
                this.imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on the AsyncTask worker thread. onPostExecute then runs on the main thread,
            // where the ImageView may be touched.
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }
    }

    @SuppressLint({"NewApi"})
    public ImageCache(Context context) {
        appContext = context;
        int cacheSize = ((int) Runtime.getRuntime().maxMemory()) / 4;
    }

    public void display(String url, ImageView imageView) {
        // Locks on the view itself. Memory and disk lookups run on the calling thread; only the
        // thumbnail build moves to the background.
        synchronized (imageView) {
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                new BitmapLoadTask(imageView, url).execute(new String[]{url});
            }
        }
    }

    private Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap;
        synchronized (memoryCache) {
            if (memoryCache.get(url) != null) {
                bitmap = memoryCache.get(url).get();
                if (bitmap != null) {
                    // Re-putting the key calls removeEldestEntry, so even a memory hit writes the
                    // eldest entry to disk.
                    memoryCache.put(url, new SoftReference<>(bitmap));
                    return bitmap;
                }
            }
        }
        // A memory miss or a cleared reference falls back to disk, and a disk hit is put back into
        // memory.
        bitmap = loadBitmapFromDisk(url);
        if (bitmap != null) {
            memoryCache.put(url, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    private Bitmap loadBitmapFromDisk(String url) {
        Bitmap bitmap = null;
        // The file name is the URL's MD5, the same one saveBitmapToDisk uses. A null hash means
        // there is no file to read.
        String name = Md5Utils.md5(url);
        if (name == null) {
            return null;
        }
        String fullPath = appContext.getCacheDir().getAbsolutePath() + File.separator + name;
        if (!FileUtils.isPathExisting(fullPath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(new File(fullPath));
            // decodeStream returns null for an empty or undecodable file.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private static void saveBitmapToDisk(String url, SoftReference<Bitmap> value) {
        String name = Md5Utils.md5(url);
        String fullPath = appContext.getCacheDir().getAbsolutePath() + File.separator + name;
        FileOutputStream out = null;
        try {
            // Opening the stream truncates any existing file. If the soft reference was already
            // cleared, the file is left empty and later decodes to null.
            out = new FileOutputStream(new File(fullPath));
            if (value.get() != null) {
                // JPEG at quality 60 discards any transparency.
                value.get().compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void putBitmap(String key, Bitmap value) {
        if (value != null) {
            synchronized (memoryCache) {
                memoryCache.put(key, new SoftReference<>(value));
            }
        }
    }
}
