package com.galrolix.framework.v2.async.listener;

/**
 * The class for obtaining status and result of a {@link com.galrolix.framework.v2.async.Task} execution.
 */
public abstract class TaskListener<Result> {

    /**
     * The method called when the task execution has started.
     */
    public void onStart() {
    }

    /**
     * The method called when the task execution is stopped.
     */
    public void onStop() {
    }

    /**
     * The metthod called when the task execution is canceled.
     */
    public void onCancel() {
    }

    /**
     * The method called when the task execution detects an error.
     *
     * @param error The error, if any.
     */
    public abstract void onError(Exception error);

    /**
     * The method called when the task execution has successfully been executed.
     *
     * @param result The result, if any.
     */
    public abstract void onSuccess(Result result);

    /**
     * The method called when the task execution has progress tracking.
     *
     * @param progressObject The object holding the progress itself.
     * @param identifier     The task to identify this task against other ones performed in the application.
     */
    public void onProgress(Object progressObject, String identifier) {
    }

}
