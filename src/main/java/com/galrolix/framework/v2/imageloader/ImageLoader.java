/*
 * Loads images through one shared ImageLoader that keeps an ImageFetcher per Context and creates
 * it, with an ImageCache where possible, on first use. load calls the listener's onStart and then
 * hands the URL to that fetcher, while removeListener detaches a listener from a pending task on
 * the same fetcher. Every instance entry point is synchronized on the singleton, so fetcher
 * creation and map changes are serialized.
 */
package com.galrolix.framework.v2.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.galrolix.framework.component.media.ImageCache;

import java.util.HashMap;

public class ImageLoader {
    private static final String IMAGE_CACHE_DIR = "cache";

    /**
     * Fraction handed to setMemCacheSizePercent; it is read only when a fetcher is created, so
     * changing it leaves existing fetchers as they are.
     */
    private float memorySize;

    private static ImageLoader _instance = null;

    /**
     * Holds at most one entry, because load clears the map before adding a fetcher for a new
     * Context.
     */
    private HashMap<Context, ImageFetcher> fetcherHashMap = new HashMap<Context, ImageFetcher>();

    public static synchronized ImageLoader getInstance() {
        if (_instance == null) {
            _instance = new ImageLoader();
            _instance.memorySize = 0.25f;
        }

        return _instance;
    }

    public void setMemorySize(float memorySize) {
        this.memorySize = memorySize;
    }

    private ImageLoader() {

    }


    public synchronized void removeListener(String url, Context context, ImageLoaderListener listener) {
        if (url != null && context != null) {
            // getInstance() returns this same object, so this reads this instance's map; a Context
            // with no fetcher is ignored.
            ImageFetcher fetcher = getInstance().fetcherHashMap.get(context);
            if (fetcher != null) {
                fetcher.removeListenerFromTask(url, listener);
            }
        }
    }

    public synchronized void removeListener(Uri url, Context context, ImageLoaderListener listener) {
        if (url != null)
            removeListener(url.toString(), context, listener);
    }


    /**
     * The classic callback class.
     * {@link #onStart()} is called when loading of the image starts
     * and {@link #onFinished(android.graphics.drawable.BitmapDrawable)} receives the result,
     * including {@literal null} value.
     */
    public interface ImageLoaderListener {
        /**
         * Called when loading of the image starts.
         */
        public void onStart();

        /**
         * To be called when the image is finished and can be setted in the image view.
         *
         * @param bitmapDrawable The higher layer of drawable based on the {@link android.graphics.Bitmap} loaded, including {@literal null}.
         */
        public void onFinished(BitmapDrawable bitmapDrawable);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are rendered into a new ARGB_8888 bitmap at their intrinsic size,
        // with bounds stretched to cover the whole canvas.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


    public synchronized void load(Uri imageUri, Context context, ImageLoaderListener listener) {
        // A null Uri is ignored entirely, so the listener gets no onStart.
        if (imageUri != null)
            load(imageUri.toString(), context, listener);
    }

    public synchronized void load(String url, Context context, ImageLoaderListener listener) {
        load(url, context, listener, false);
    }

    public synchronized void load(String url, Context context, ImageLoaderListener listener, boolean rounded) {
        if (url != null) {

            // onStart is called on the caller's thread before the request is handed over; a null
            // url skips it.
            if (listener != null) {
                listener.onStart();
            }

            ImageFetcher imageFetcher = fetcherHashMap.get(context);

            if (imageFetcher == null) {
                // Switching Context drops the previous fetcher, e.g. loading from activity A and
                // then B leaves only B's fetcher in the map.
                fetcherHashMap.clear();

                imageFetcher = new ImageFetcher(context);

                ImageCache.ImageCacheParams cacheParams =
                        new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
                cacheParams.setMemCacheSizePercent(memorySize);

                // The image cache is attached only for a FragmentActivity, as it needs its support
                // FragmentManager; other contexts get a fetcher without it.
                if(context instanceof FragmentActivity) {
                    imageFetcher.addImageCache(((FragmentActivity) context).getSupportFragmentManager(), cacheParams);
                }

                fetcherHashMap.put(context, imageFetcher);

            }
            imageFetcher.loadImage(url.toString(), listener, rounded);

        }
    }

    /**
     * Only forgets the fetchers; the next load builds a new one for its Context.
     */
    public synchronized void closeCache() {
        if (fetcherHashMap != null) {
            fetcherHashMap.clear();
        }
    }
}
