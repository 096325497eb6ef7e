package com.galrolix.framework.v2.imageloader;

/**
 * The framework's background task, as the image loader package names it: the same pool and
 * main-thread delivery as {@link com.galrolix.framework.component.media.AsyncTask}, including the
 * static execute(Runnable).
 */
public abstract class AsyncTask<Params, Progress, Result> extends com.galrolix.framework.component.media.AsyncTask<Params, Progress, Result> {
}
