/*
 * Keeps images for a fetcher at two levels: an LruCache of decoded bitmaps weighed in kilobytes,
 * and a directory under the app's cache dir holding one file per URL, named by a hash of that URL.
 * getInstance stores the cache in a retained fragment, so the same instance comes back after
 * activity recreation and its params count only on the first call. The directory is made when the
 * cache is built. Writing the files is left to whoever calls getDiskCacheFile.
 */
package com.galrolix.framework.component.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two-level image cache: decoded bitmaps in memory (an LRU sized as a share of the app's memory)
 * and downloaded files on disk, in a directory of the app's cache dir. One instance per activity,
 * kept in a retained fragment so it survives configuration changes.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private static final String RETAIN_FRAGMENT_TAG = "ImageCache.RetainFragment";

	/**
	 * Where and how much to cache.
	 */
	public static class ImageCacheParams {

		private final File diskCacheDir;

		/**
		 * Memory cache size in kilobytes; 10% of the app's memory unless set.
		 */
		private int memCacheSize = Math.round(0.1f * Runtime.getRuntime().maxMemory() / 1024);

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * @param percent share of the app's maximum memory, between 0.01 and 0.8
		 */
		public void setMemCacheSizePercent(float percent) {
			// Example: with a 64 MB maximum heap (67108864 bytes) and 0.1, this is 6710886.4 /
			// 1024, rounded to 6554 KB; the percent is used as given.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	/**
	 * Headless fragment that keeps the cache across configuration changes.
	 */
	public static class RetainFragment extends Fragment {
		private ImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment instance, and with it the imageCache field, when the activity is
			// recreated, so the bitmaps in memory outlive a rotation.
			setRetainInstance(true);
		}
	}

	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	private ImageCache(ImageCacheParams params) {
		// LruCache needs a positive maximum, hence at least 1. The maximum and the entry sizes
		// from sizeOf are both in kilobytes.
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				int size = bitmap.getByteCount() / 1024;
				// Example: a 100x100 ARGB_8888 bitmap is 40000 bytes, so 39 KB. A bitmap under 1
				// KB still counts as 1, so every entry takes room.
				return size == 0 ? 1 : size;
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		// A failure is only logged; later downloads into this directory then fail with an
		// IOException when their temporary file is created.
		if (!mDiskCacheDir.exists() && !mDiskCacheDir.mkdirs()) {
			Log.e(TAG, "Can't create " + mDiskCacheDir);
		}
	}

	/**
	 * The cache kept by this fragment manager, made with the given params the first time.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(RETAIN_FRAGMENT_TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// commitAllowingStateLoss lets this run even after the activity has saved its state.
			fragmentManager.beginTransaction().add(retainFragment, RETAIN_FRAGMENT_TAG).commitAllowingStateLoss();
		}
		// A fragment that survived recreation already has its cache, and the params given now are
		// ignored.
		if (retainFragment.imageCache == null) {
			retainFragment.imageCache = new ImageCache(params);
		}
		return retainFragment.imageCache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	/**
	 * File where the download of this URL is kept (it may not exist yet).
	 */
	public File getDiskCacheFile(String url) {
		return new File(mDiskCacheDir, hashKeyForDisk(url));
	}

	private static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Two lowercase hex digits per byte, so MD5's 16 bytes give a 32-character file
				// name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If hashing fails, the name is the decimal hashCode, which can start with a minus
			// sign and can be shared by different URLs.
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
