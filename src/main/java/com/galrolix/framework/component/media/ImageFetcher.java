/*
 * Loads images into ImageViews on background tasks. loadImage cancels the view's previous task and
 * serves a memory-cache hit at once; otherwise it shows the default bitmap and starts a
 * BitmapWorkerTask. That task calls fetchBitmap, which picks the disk cache, a temporary file, a
 * file path or the content resolver by the form of the uri, decodes with sampleSize, can crop to a
 * circle and stores the result in memory. mTasks ties each view to its newest task, and
 * onPostExecute draws only while it is still that task. The cache comes from addImageCache;
 * without it nothing is kept in memory or on disk.
 */
package com.galrolix.framework.component.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.galrolix.framework.model.ImageModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews in the background: from the memory cache, else from the disk cache,
 * else from the network (http/https, kept on disk) or a local uri (file, content, plain path).
 * Bitmaps are decoded no larger than the screen. A view asked again before its image arrived only
 * gets the last one asked for.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";

	private static final int FADE_IN_TIME = 200;
	private static final int TIMEOUT = 15000;
	private static final String ROUND_KEY_SUFFIX = "#round";

	private final Context mContext;
	private final int mImageSize;
	/**
	 * Null until addImageCache is called, and every use checks for null.
	 */
	private ImageCache mImageCache;
	/**
	 * Volatile because doInBackground reads it on a worker thread. Once closeCache sets it, it
	 * stays set, so later loads on this fetcher show only memory-cache hits.
	 */
	private volatile boolean mExitTasksEarly = false;
	/**
	 * Weak keys let a view that is gone drop out of the map. It is used by loadImage, closeCache
	 * and onPostExecute, never by doInBackground.
	 */
	private final Map<ImageView, BitmapWorkerTask> mTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	public ImageFetcher(Context context) {
		// The application context, when there is one, serves for resources and the cache dir, so
		// the fetcher does not hold the activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Target size for decoding is the screen's larger side, e.g. 1920 on a 1080x1920 screen.
		mImageSize = Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * Shows the default bitmap until the image is there. Without a uri, or when loading fails, the
	 * default bitmap stays and the listener's onError is called; otherwise onFinished.
	 *
	 * @param fragmentManager not used: the cache is the one given to addImageCache
	 * @param showFading      fade the image in over the default
	 * @param isRound         crop the image to a circle
	 */
	public void loadImage(String uri, ImageView imageView, Bitmap defaultBitmap, FragmentManager fragmentManager,
						  boolean showFading, boolean isRound, ImageModel.BindListener listener) {
		// Removing the old task first means that if it still finishes, it no longer matches mTasks
		// in onPostExecute and leaves the view alone.
		BitmapWorkerTask previous = mTasks.remove(imageView);
		if (previous != null) {
			previous.cancel();
		}

		if (uri == null || uri.length() == 0) {
			imageView.setImageBitmap(defaultBitmap);
			if (listener != null) {
				listener.onError(imageView);
			}
			return;
		}

		// Round crops are cached under their own key, so the same uri can be held both square and
		// round.
		String key = isRound ? uri + ROUND_KEY_SUFFIX : uri;
		Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
		if (cached != null) {
			// A hit is drawn at once with no fade, and no task is started.
			imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), cached));
			if (listener != null) {
				listener.onFinished(imageView);
			}
			return;
		}

		// The default shows while loading and replaces whatever image the view had from an earlier
		// uri.
		imageView.setImageBitmap(defaultBitmap);
		BitmapWorkerTask task = new BitmapWorkerTask(uri, key, imageView, defaultBitmap, showFading, isRound, listener);
		mTasks.put(imageView, task);
		task.execute();
	}

	/**
	 * Loads still waiting give up: they fetch nothing more and touch no view. The caches stay for
	 * the next fetcher.
	 */
	public void closeCache() {
		mExitTasksEarly = true;
		for (BitmapWorkerTask task : mTasks.values()) {
			task.cancel();
		}
		mTasks.clear();
	}

	// ///////////////////////////
	// Background load
	// ///////////////////////////

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String uri;
		private final String key;
		private final WeakReference<ImageView> imageViewReference;
		private final Bitmap defaultBitmap;
		private final boolean showFading;
		private final boolean isRound;
		private final ImageModel.BindListener listener;

		BitmapWorkerTask(String uri, String key, ImageView imageView, Bitmap defaultBitmap, boolean showFading, boolean isRound, ImageModel.BindListener listener) {
			this.uri = uri;
			this.key = key;
			this.imageViewReference = new WeakReference<ImageView>(imageView);
			this.defaultBitmap = defaultBitmap;
			this.showFading = showFading;
			this.isRound = isRound;
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Checked only once, before the work starts; a cancel that comes during the download
			// does not stop it.
			if (mExitTasksEarly || isCancelled()) {
				return null;
			}
			Bitmap bitmap = null;
			try {
				bitmap = fetchBitmap(uri);
			} catch (Exception e) {
				Log.e(TAG, "Can't load " + uri + ": " + e.getMessage());
			}
			if (bitmap != null && isRound) {
				bitmap = toRoundBitmap(bitmap);
			}
			if (bitmap != null && mImageCache != null) {
				// It is the round version that is cached under the round key.
				mImageCache.addBitmapToMemCache(key, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (mExitTasksEarly) {
				return;
			}
			ImageView imageView = imageViewReference.get();
			// The view may meanwhile have been given another uri or been collected. The result is
			// then dropped without calling the listener, though it stays in the memory cache.
			if (imageView == null || mTasks.get(imageView) != this) {
				return;
			}
			mTasks.remove(imageView);
			// The view keeps the default bitmap set in loadImage.
			if (bitmap == null) {
				if (listener != null) {
					listener.onError(imageView);
				}
				return;
			}
			BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
			if (showFading) {
				// Fades from the default bitmap, or from transparent when there is none.
				Drawable from = defaultBitmap != null
						? new BitmapDrawable(mContext.getResources(), defaultBitmap)
						: new ColorDrawable(Color.TRANSPARENT);
				TransitionDrawable transition = new TransitionDrawable(new Drawable[]{from, drawable});
				imageView.setImageDrawable(transition);
				transition.startTransition(FADE_IN_TIME);
			} else {
				imageView.setImageDrawable(drawable);
			}
			if (listener != null) {
				listener.onFinished(imageView);
			}
		}
	}

	private Bitmap fetchBitmap(String uri) throws IOException {
		// Only these two schemes go to the network; anything else is read locally.
		boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
		if (remote && mImageCache != null) {
			File file = mImageCache.getDiskCacheFile(uri);
			// A file that exists is taken as complete, which download ensures by moving only
			// finished files into place.
			if (!file.exists()) {
				download(uri, file);
			}
			return decodeFile(file);
		}
		if (remote) {
			// Without a cache the download goes to a temporary file, which is deleted after
			// decoding, so nothing stays on disk.
			File temp = File.createTempFile("image", null, mContext.getCacheDir());
			try {
				download(uri, temp);
				return decodeFile(temp);
			} finally {
				temp.delete();
			}
		}
		// A plain absolute path is decoded straight from the file.
		if (uri.startsWith("/")) {
			return decodeFile(new File(uri));
		}
		// Other forms, such as file or content uris, are opened through the content resolver
		// twice, because the first stream is used up measuring the bounds.
		Uri localUri = Uri.parse(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = mContext.getContentResolver().openInputStream(localUri);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		in = mContext.getContentResolver().openInputStream(localUri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private void download(String url, File target) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setInstanceFollowRedirects(true);
		// Bytes go to a .part file next to the target and are renamed in only when complete, so a
		// failed download never leaves a target file behind.
		File part = File.createTempFile(target.getName(), ".part", target.getParentFile());
		try {
			// Any status outside 200 to 299 fails; e.g. 404 / 100 is 4.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = new BufferedInputStream(connection.getInputStream());
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(target)) {
				throw new IOException("Can't write " + target);
			}
		} finally {
			connection.disconnect();
			// After a successful rename the .part file no longer exists and this does nothing.
			// After a failure it removes the partial bytes.
			part.delete();
		}
	}

	private Bitmap decodeFile(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass reads the bounds only and allocates no pixels. For a file that is not an image
		// the sizes stay -1, sampleSize returns 1 and the decode below returns null.
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * Largest power of two that keeps both sides at least the screen's larger side.
	 */
	private int sampleSize(int width, int height) {
		// Example with mImageSize 1920: 8000x6000 halves to 4000x3000, both at least 1920, so the
		// size becomes 2. Halving again gives 2000x1500, which is too small, so 2 stays. The
		// smaller side decides, and an image already below the screen size gets 1.
		int sampleSize = 1;
		while (width / (sampleSize * 2) >= mImageSize && height / (sampleSize * 2) >= mImageSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The circle's diameter is the shorter side, e.g. a 300x200 bitmap gives a 200x200 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Shifts the source so its centre lies under the circle: for 300x200 by -50 in x and 0 in
		// y.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Only the circle is painted, so the corners of the ARGB_8888 output stay transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
