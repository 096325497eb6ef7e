package com.galrolix.framework.v2.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of the ImageLoader: loaded drawables in memory (an LRU sized as a share of the app's
 * memory) and downloaded files on disk in a directory of the app's cache dir. One instance per
 * activity, kept in a retained fragment so it outlives configuration changes.
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private static final String RETAIN_FRAGMENT_TAG = "v2.imageloader.ImageCache";

    /**
     * Where and how much to cache.
     */
    public static class ImageCacheParams {

        private final File diskCacheDir;

        /** Memory cache size in kilobytes; 10% of the app's memory unless set. */
        private int memCacheSize = Math.round(0.1f * Runtime.getRuntime().maxMemory() / 1024);

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * @param percent share of the app's maximum memory, for example 0.25 for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    /**
     * Headless fragment holding the cache across configuration changes.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache imageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final File diskCacheDir;

    private ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, params.memCacheSize)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                return size == 0 ? 1 : size;
            }
        };
        diskCacheDir = params.diskCacheDir;
        if (!diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
            Log.e(TAG, "Can't create " + diskCacheDir);
        }
    }

    /**
     * The cache kept by this fragment manager; made with the given params the first time.
     */
    static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_FRAGMENT_TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, RETAIN_FRAGMENT_TAG).commitAllowingStateLoss();
        }
        if (retainFragment.imageCache == null) {
            retainFragment.imageCache = new ImageCache(params);
        }
        return retainFragment.imageCache;
    }

    BitmapDrawable getFromMemCache(String key) {
        return memoryCache.get(key);
    }

    void addToMemCache(String key, BitmapDrawable drawable) {
        memoryCache.put(key, drawable);
    }

    /**
     * File holding the download of this URL (it may not exist yet).
     */
    File getDiskCacheFile(String url) {
        return new File(diskCacheDir, hashKeyForDisk(url));
    }

    private static String hashKeyForDisk(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
