// Stand-in for Fabric (io.fabric.sdk.android.services.concurrency): runs work on a background thread, one task
// after the other like the real one's default executor.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Only execute here; Fabric's AsyncTask is an abstract generic task class.
 */
public final class AsyncTask {

	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Fabric AsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	private AsyncTask() {
	}

	public static void execute(Runnable runnable) {
		SERIAL_EXECUTOR.execute(runnable);
	}
}
