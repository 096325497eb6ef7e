/*
 * Runs background work on a shared cached thread pool and hands results back to the main thread.
 * execute(Params...) posts doInBackground to the pool, then posts onPostExecute through a
 * main-looper Handler. The volatile cancel flag, read on both threads, is checked before the work
 * starts and again before the result is delivered.
 */
package com.galrolix.framework.component.media;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work with its result handed back on the main thread, run on the framework's own
 * thread pool: doInBackground runs on a pool thread, then onPostExecute on the main thread unless
 * the task was cancelled. The static execute(Runnable) just runs a job on the pool.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final String TAG = "AsyncTask";

	/**
	 * A cached pool makes threads as jobs arrive and reuses idle ones, so the number of concurrent
	 * tasks has no cap.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG + " #" + count.getAndIncrement());
			// Pool threads never keep the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	private volatile boolean mCancelled = false;

	/**
	 * Runs the runnable on a pool thread.
	 */
	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}

	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the main thread with doInBackground's result.
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * Starts the task; call it once, from the main thread.
	 */
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// A task cancelled before it reaches a thread skips doInBackground entirely.
				if (mCancelled) {
					return;
				}
				final Result result = doInBackground(params);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is checked again on the main thread, since cancel may come
						// while the work is running.
						if (!mCancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	/**
	 * After this onPostExecute is not called; a doInBackground already running finishes.
	 */
	public final void cancel() {
		mCancelled = true;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}
}
