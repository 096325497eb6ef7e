package com.galrolix.framework.v2.async;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galrolix.framework.v2.async.listener.TaskListener;

/**
 * A simplified wrapper for using the AsyncTask; it runs on the thread pool executor
 * and it's easier to use (callbacks are organized).
 */
public class Task<Result> {

    /**
     * The result generated from the task execution.
     * It applies only if {@link #executeAsync(TaskListener, com.galrolix.framework.v2.async.Task.ITaskAction)} has been called.
     */
    private Result result;
    /**
     * The AsyncTask created by {@link #executeAsync(TaskListener, com.galrolix.framework.v2.async.Task.ITaskAction)}.
     */
    private AsyncTask<Void, String, Result> task;
    /**
     * The handler of the main thread; will be used inside {@link #executeOnProgress(java.lang.Object, java.lang.String)}.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Actions to perform inside the thread, synchronously and in background.
     */
    private ITaskAction<Result> taskAction;
    /**
     * The listener used for this instance.
     */
    private TaskListener<Result> listener;
    /**
     * The error if executed.
     */
    private Exception error;

    /**
     * Stops this task.
     * If the task is an asynchronous one, it's actually stopped.
     * In any case, {@link com.galrolix.framework.v2.async.listener.TaskListener#onCancel()},
     * {@link com.galrolix.framework.v2.async.listener.TaskListener#onStop()} will be called.
     */
    public void cancel() {
        // The AsyncTask exists only after executeAsync; before that, cancelling only notifies the
        // listener.
        if (task != null) {
            // Passing true interrupts the worker thread; onPostExecute is then skipped, so
            // fireResult and its onStop never run for this task.
            task.cancel(true);
        }
        if (listener != null) {
            listener.onCancel();
        }
        // This is the only path that calls onStop after a cancel, since the AsyncTask will not
        // reach fireResult.
        executeOnStop();
    }

    /**
     * Executes the callback for obtaining the progress.
     *
     * @param progressObject The object holding the progress itself.
     * @param identifier     The task to identify this task against other ones performed in the application.
     */
    public void executeOnProgress(final Object progressObject, final String identifier) {
        // Posts to the main looper so the listener runs on the UI thread whatever thread reports
        // progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is set only by executeAsync; progress reported before that reaches
                // a null listener.
                listener.onProgress(progressObject, identifier);
            }
        });
    }

    /**
     * Executes the asynchronous task.
     * The generics used here:<ul>
     * <li>Void indicating no parameters to pass to the action.</li>
     * <li>The progress is expressed as string.</li>
     * </ul>
     * <p/>
     * {@link #executeOnStart()},
     * {@link #fireResult()}, {@link #executeOnStop()} and {@link #executeOnError(java.lang.Exception)}
     * will be submitted in the main thread.
     * It would be handful to override {@link #executeOnError(java.lang.Exception)} for call custom error management, or just showing a toast etc.
     * The other methods deals with the caller listener.
     *
     * @param listener   The caller and callback.
     * @param taskAction The action to perform asynchronously.
     */
    @SuppressWarnings("unchecked")
    public void executeAsync(TaskListener<Result> listener, ITaskAction<Result> taskAction) {
        this.listener = listener;
        this.taskAction = taskAction;
        this.error = null;

        task = new AsyncTask<Void, String, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                try {
                    // Runs on a pool thread; the result is kept in the field so fireResult can
                    // read it on the main thread.
                    result = (Result) taskAction.executeAction();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Storing the error is what makes fireResult choose onError over onSuccess.
                    error = e;
                    return null;
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                try {
                    // Runs on the main thread before doInBackground; a throwing onStart is logged
                    // and does not stop the task.
                    executeOnStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                // no need for updates
            }

            @Override
            protected void onPostExecute(Result result) {
                try {
                    // Reads the fields rather than the parameter, so errors are noticed even
                    // though the returned value is null.
                    fireResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs in parallel on the shared pool rather than the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // private methods
    private void executeOnStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void executeOnStop() {
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * Fires the result: the error through {@link #executeOnError(java.lang.Exception)} if there is one,
     * otherwise the success callback; {@link #executeOnStop()} is called afterwards in both cases.
     */
    private void fireResult() {
        // An error takes priority; onSuccess and onError are never both called for one run.
        if (error != null) {
            executeOnError(error);
        } else if (listener != null) {
            listener.onSuccess(result);
        }
        // Called after either branch, so onStop always ends a normal run.
        executeOnStop();
    }

    /**
     * Executes onError callback.
     * Can be overridden for performing custom operation.
     *
     * @param e The exception indicating the error.
     */
    protected void executeOnError(Exception e) {
        try {
            if (listener != null) {
                // Passes the stored field, not the parameter e; an override that calls this with
                // another exception still reports the stored one.
                listener.onError(error);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * An action to be performed asynchronously.
     *
     * @param <T> The type of the result.
     */
    public interface ITaskAction<T> {

        /**
         * Executes some code.
         * Exceptions thrown here are caught and delivered to the listener's onError callback.
         *
         * @return The result of this execution, if any.
         */
        public T executeAction();
    }

    /**
     * A way to check if the task is cancelled.
     *
     * @return true when the task has been cancelled.
     */
    public boolean isCancelled() {
        // False before executeAsync has been called, even after cancel().
        return task != null && task.isCancelled();
    }

}
