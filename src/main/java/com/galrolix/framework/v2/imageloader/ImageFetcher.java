/*
 * Fetches images by URL for listeners. A drawable already in the memory cache is returned straight
 * away; otherwise one background LoadTask per cache key reads the disk cache or downloads the
 * image, optionally crops it to a circle, and then calls back. The tasks map, guarded by its own
 * lock, links each key to its running task, so later requests for the same key join that task's
 * listener list. When the load ends, onPostExecute removes the entry, stores the bitmap in the
 * memory cache and notifies a copy of the list.
 */
package com.galrolix.framework.v2.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galrolix.framework.component.media.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads images for the ImageLoader: from the memory cache at once, otherwise in the background
 * from the disk cache or the network, then hands the drawable to every listener waiting for that
 * image on the main thread. Listeners asking for an image already being loaded join the running
 * load instead of starting another one. Without an image cache (see addImageCache) every load
 * downloads again.
 */
public class ImageFetcher {

    private static final String TAG = "ImageFetcher";

    /**
     * These are the connect and per-read limits in milliseconds; a stalled connection or read ends
     * the load with an exception and a null result.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until addImageCache is called; while it is null, memory lookups are skipped and each
     * download is kept in a byte buffer instead of a disk file.
     */
    private ImageCache imageCache;

    /** Loads in progress, by cache key. */
    private final Map<String, LoadTask> tasks = new HashMap<String, LoadTask>();

    public ImageFetcher(Context context) {
        this.context = context;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
    }

    /**
     * Circle and plain versions of one URL get separate keys, url and url + "#rounded", so they
     * never share a memory-cache entry or a running task. The disk file is still keyed by the bare
     * URL.
     */
    private static String cacheKey(String url, boolean rounded) {
        return rounded ? url + "#rounded" : url;
    }

    /**
     * The listener gets the drawable, or null when the image cannot be loaded.
     *
     * @param rounded true for the image cut into a circle
     */
    public void loadImage(String url, final ImageLoader.ImageLoaderListener listener, boolean rounded) {
        String key = cacheKey(url, rounded);

        final Bitmap cachedBitmap = imageCache == null ? null : imageCache.getBitmapFromMemCache(key);
        final BitmapDrawable cached = cachedBitmap == null ? null : new BitmapDrawable(context.getResources(), cachedBitmap);
        if (cached != null) {
            if (listener != null) {
                // A caller on the main thread is answered before loadImage returns; other callers
                // get the answer posted, so cache hits always reach the listener on the main
                // thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onFinished(cached);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(cached);
                        }
                    });
                }
            }
            return;
        }

        // onPostExecute removes tasks under the same lock, so a listener added here is either in
        // the running task's list before that list is copied, or it starts a new task. The
        // contains check stops one listener being told twice.
        synchronized (tasks) {
            LoadTask task = tasks.get(key);
            if (task == null) {
                task = new LoadTask(url, rounded, key);
                task.listeners.add(listener);
                tasks.put(key, task);
                task.execute();
            } else if (!task.listeners.contains(listener)) {
                task.listeners.add(listener);
            }
        }
    }

    /**
     * The listener is no longer told about this URL's loads in progress.
     */
    public void removeListenerFromTask(String url, ImageLoader.ImageLoaderListener listener) {
        synchronized (tasks) {
            // Only the URL is given, so both the plain and the rounded keys are checked.
            for (boolean rounded : new boolean[]{false, true}) {
                LoadTask task = tasks.get(cacheKey(url, rounded));
                if (task != null) {
                    task.listeners.remove(listener);
                }
            }
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

        private final String url;
        private final boolean rounded;
        private final String key;
        private final List<ImageLoader.ImageLoaderListener> listeners = new ArrayList<ImageLoader.ImageLoaderListener>();

        LoadTask(String url, boolean rounded, String key) {
            this.url = url;
            this.rounded = rounded;
            this.key = key;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            // Any failure, including an HTTP error or data that will not decode, gives a null
            // drawable, which every waiting listener then receives.
            try {
                Bitmap bitmap = loadBitmap(url);
                if (bitmap == null) {
                    return null;
                }
                // Cropping happens here, off the main thread, so the bitmap that gets cached is
                // already round.
                if (rounded) {
                    bitmap = toRounded(bitmap);
                }
                return new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception e) {
                Log.e(TAG, "Error loading " + url + " : " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            List<ImageLoader.ImageLoaderListener> toNotify;
            // Removing the key first means a request arriving from now on starts a fresh load. The
            // list is copied under the lock so that listeners added or removed during the
            // callbacks don't change the list being walked.
            synchronized (tasks) {
                tasks.remove(key);
                toNotify = new ArrayList<ImageLoader.ImageLoaderListener>(listeners);
            }
            // Only successful loads are cached, under the key with any rounded suffix, so a URL
            // that failed is tried again next time.
            if (drawable != null && imageCache != null) {
                imageCache.addBitmapToMemCache(key, drawable.getBitmap());
            }
            for (ImageLoader.ImageLoaderListener listener : toNotify) {
                if (listener != null) {
                    listener.onFinished(drawable);
                }
            }
        }
    }

    /**
     * From the disk cache when the file is there, otherwise downloaded (into the disk cache when
     * there is one).
     */
    private Bitmap loadBitmap(String url) throws IOException {
        if (imageCache != null) {
            File file = imageCache.getDiskCacheFile(url);
            if (!file.exists() || file.length() == 0) {
                // The partial file name carries the thread id because the plain and rounded loads
                // of one URL are separate tasks that may download to the same disk file at once.
                // The complete file only appears through the rename.
                File partial = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                OutputStream out = new FileOutputStream(partial);
                try {
                    download(url, out);
                } finally {
                    out.close();
                }
                if (!partial.renameTo(file)) {
                    partial.delete();
                    throw new IOException("Can't write " + file);
                }
            }
            return decodeSampled(file.getPath(), null);
        }

        // Without a disk cache, the whole response is held in memory and decoded from the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        download(url, out);
        return decodeSampled(null, out.toByteArray());
    }

    private static void download(String url, OutputStream out) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // Only HTTP connections have their status checked, and anything outside 200 to 299
        // disconnects and fails. Other URL schemes are read as they are.
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status < 200 || status >= 300) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("HTTP " + status);
            }
        }
        InputStream in = connection.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    /**
     * Decodes a file or bytes, halving the size until it is no larger than the screen.
     */
    private Bitmap decodeSampled(String path, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        } else {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sampling is measured against the longer screen side, whatever the orientation.
        int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        if (maxSize > 0) {
            // The sample size doubles while half of it would still reach maxSize on either side.
            // For a 4000 by 3000 image on a 1080 by 1920 screen, 4000/2 = 2000 >= 1920 gives 2;
            // then 4000/4 = 1000 and 3000/4 = 750 stop the loop, so the image decodes at 2000 by
            // 1500.
            while (options.outWidth / (sampleSize * 2) >= maxSize || options.outHeight / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    private static Bitmap toRounded(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader is shifted so that the centred square lines up with the output. A 300 by 200
        // source gives size 200, a shift of -50 on x and 0 on y, and a circle of radius 100 at
        // 100,100.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
