/*
 * Base of the app's units of work. execute() refuses guest, pending-admin and zoneless sessions
 * unless the task allows them, then calls executeTask. executeAsync moves to the main thread and
 * wraps execute() in an AsyncTask on the thread pool. The task shows an optional progress dialog
 * whose cancel cancels the task. An error thrown in the background is stored in error and, back on
 * the main thread, goes first to onError, which shows a toast or logs out a rejected session, and
 * then to the listener. cancel() can come at any time and turns the result into onCancel.
 */
package com.galrolix.framework.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.galrolix.GalrolixClientAuthException;
import com.galrolix.framework.service.galrolix.GalrolixNetworkException;
import com.galrolix.framework.utils.Resources;

/**
 * A unit of work run through executeTask(), either synchronously on the calling thread with
 * execute(), or in the background with executeAsync(listener). In the asynchronous form the
 * progress dialog, the error display and every listener callback run on the main thread.
 */
public abstract class Task<Result> {

	private static final String TAG = "Task";

	// ///////////////////////////////////////////////////////////////////////////
	// / LISTENER

	/**
	 * Callbacks of executeAsync, all called on the main thread: onStart before the background work,
	 * then exactly one of onSuccess, onError or onCancel.
	 */
	public interface ITaskListener<T> {

		public void onStart();

		public void onSuccess(T result);

		public void onError(Exception e);

		public void onCancel();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / ATTRIBUTES

	/**
	 * The error of the last run, or null when it ended without one.
	 */
	protected Exception error;

	private Context context;
	/**
	 * Replaced by each executeAsync, and used by the main-thread callbacks of the run it starts.
	 */
	private ITaskListener<Result> listener;
	/**
	 * Kept so that cancel() can reach the running AsyncTask; null until startAsync runs.
	 */
	private AsyncTask<Void, Void, Result> asyncTask;
	/**
	 * volatile because cancel() may set it on one thread while the background work reads it
	 * through isCancelled() on another.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Defaults: progress shown and cancelable, errors shown, guest and zoneless sessions refused.
	 */
	private boolean progressVisible = true;
	private String progressMessage;
	private boolean progressCancelable = true;
	private ProgressDialog progressDialog;

	private boolean errorVisible = true;
	private boolean workOnGuest = false;
	private boolean workWithoutZone = false;

	// ///////////////////////////////////////////////////////////////////////////
	// / CONSTRUCTORS

	public Task() {
		this(null);
	}

	public Task(Context context) {
		this.context = context;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / GETTERS AND SETTERS

	protected Context getContext() {
		return this.context;
	}

	public void setProgressVisible(boolean progressVisible) {
		this.progressVisible = progressVisible;
	}

	public void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
	}

	public void setProgressCancelable(boolean progressCancelable) {
		this.progressCancelable = progressCancelable;
	}

	public void setErrorVisible(boolean errorVisible) {
		this.errorVisible = errorVisible;
	}

	/**
	 * A task that does not work on guest refuses to run for a guest (or a pending-admin) session.
	 */
	public void setWorkOnGuest(boolean workOnGuest) {
		this.workOnGuest = workOnGuest;
	}

	/**
	 * A task that does not work without zone refuses to run while the configuration needs a zone
	 * and none is chosen.
	 */
	public void setWorkWithoutZone(boolean workWithoutZone) {
		this.workWithoutZone = workWithoutZone;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PUBLIC METHODS

	/**
	 * The work itself; runs on the thread that calls execute().
	 */
	public abstract Result executeTask() throws Exception;

	/**
	 * Runs the task synchronously on the calling thread, after the guest, pending-admin and zone
	 * checks.
	 */
	public Result execute() throws Exception {
		// Reset on each run, so a Task object can run again without carrying the last error.
		error = null;

		if (!workOnGuest) {
			// Pending-admin is checked before guest, so a session that is both gets
			// NotWorkOnPendingAdminException.
			if (LoginModel.getInstance().isLoggedWithPendingAdminAccount()) {
				throw new NotWorkOnPendingAdminException(this);
			}
			if (LoginModel.getInstance().isGuest()) {
				throw new NotWorkOnGuestException(this);
			}
		}

		// The zone check does not depend on workOnGuest; it applies only when the configuration
		// needs a zone.
		if (!workWithoutZone && GalrolixApp.getInstance().getConfiguration().isNeedZone()
				&& LoginModel.getInstance().getZoneId() == null) {
			throw new ZoneUndefinedException(this, LoginModel.getInstance().getZoneId());
		}

		return executeTask();
	}

	/**
	 * Runs execute() on a background thread; the listener (may be null) hears the outcome on the main
	 * thread. Called off the main thread, the start is posted to it.
	 */
	@SuppressWarnings("unchecked")
	public void executeAsync(final ITaskListener<?> listener) {
		this.listener = (ITaskListener<Result>) listener;
		this.cancelled = false;
		this.error = null;

		// The AsyncTask and the progress dialog are created on the main thread, hence the post
		// when the call comes from elsewhere.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			startAsync();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					startAsync();
				}
			});
		}
	}

	/**
	 * Stops the task: the background work sees isCancelled(), and the listener gets onCancel instead
	 * of a result.
	 */
	public void cancel() {
		Log.d(TAG, "cancel " + this);
		cancelled = true;
		if (asyncTask != null) {
			// cancel(false) does not interrupt the background thread; executeTask keeps running
			// until it checks isCancelled().
			asyncTask.cancel(false);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PROTECTED METHODS (main thread)

	protected void onPreExecute() {
		showProgress();
		if (listener != null) {
			listener.onStart();
		}
	}

	protected void onPostExecute(Result result) {
		hideProgress();
		// The task's own onError, a toast or a logout, runs before the listener hears the error.
		if (error != null) {
			onError(error);
			if (listener != null) {
				listener.onError(error);
			}
		} else if (listener != null) {
			listener.onSuccess(result);
		}
	}

	protected void onCancelled() {
		hideProgress();
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Shows the error message when the error is visible; a rejected session goes to
	 * onAuthenticationError.
	 */
	protected void onError(Exception error) {
		Log.e(TAG, "Error in " + this + " : " + error);

		// Checked before errorVisible, so a rejected session is handled even when errors are
		// hidden.
		if (error instanceof GalrolixClientAuthException) {
			onAuthenticationError(error);
			return;
		}

		// Guest, pending-admin and zone refusals are flow signals, not failures to report.
		if (!errorVisible || error instanceof NotWorkOnGuestException || error instanceof NotWorkOnPendingAdminException
				|| error instanceof ZoneUndefinedException) {
			return;
		}
		// A static switch on GalrolixNetworkException can silence all network errors at once.
		if (error instanceof GalrolixNetworkException && !GalrolixNetworkException.displayError) {
			return;
		}

		// Without a context the toast uses the app instance, so errors still show from a task
		// created without one.
		Context toastContext = (getContext() != null) ? getContext() : GalrolixApp.getInstance();
		// Falls back to the generic service error text when the exception has no message.
		String message = error.getMessage() != null ? error.getMessage() : Resources.StringResources.SERVICE_ERROR;
		Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The server no longer accepts the session: a logged-in user is logged out and sent to the
	 * login screen.
	 */
	protected void onAuthenticationError(Exception error) {
		Log.w(TAG, "Authentication error : " + error.getMessage());
		if (LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest()) {
			// The logout runs with no listener; a guest or a user who is not logged in is left as
			// is.
			new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_LOGIN).executeAsync(null);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// / PRIVATE METHODS

	private void startAsync() {
		// A cancel() that arrives between executeAsync and the posted start ends here, with
		// onCancel and no onStart.
		if (cancelled) {
			onCancelled();
			return;
		}

		asyncTask = new AsyncTask<Void, Void, Result>() {

			@Override
			protected void onPreExecute() {
				Task.this.onPreExecute();
			}

			@Override
			protected Result doInBackground(Void... params) {
				try {
					// Goes through execute(), so the guest and zone checks also apply to the async
					// form, and their refusals become the error.
					return Task.this.execute();
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
					// Exceptions are not thrown across threads but stored in error, which
					// onPostExecute reads on the main thread.
					return null;
				}
			}

			@Override
			protected void onPostExecute(Result result) {
				// A cancel() that came too late for AsyncTask still ends in onCancel.
				if (cancelled) {
					Task.this.onCancelled();
				} else {
					Task.this.onPostExecute(result);
				}
			}

			@Override
			protected void onCancelled(Result result) {
				// AsyncTask calls this instead of onPostExecute once its own cancel has taken
				// effect.
				Task.this.onCancelled();
			}
		};
		// The thread pool lets several tasks run at once rather than one after another.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void showProgress() {
		// A dialog needs a live Activity; with any other context, or a finishing one, the task
		// runs without a dialog.
		if (!progressVisible || !(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
			return;
		}

		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(progressMessage != null ? progressMessage : Resources.StringResources.LOADING_PROGRESS);
		progressDialog.setCancelable(progressCancelable);
		// Only the back key cancels; a touch outside the dialog doesn't.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the task, which then ends in onCancel.
				cancel();
			}
		});
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.w(TAG, "Progress dialog already gone : " + e.getMessage());
			}
			// Cleared so that a later hideProgress does nothing.
			progressDialog = null;
		}
	}
}
