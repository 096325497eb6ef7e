/*
 * A callback for an asynchronous call: start, finish, text progress and authentication error.
 */
package com.galrolix.framework.model.listener;

public interface IAsyncCallListener {

    public void onStartCall();

    public void onFinishCall();

    public void onProgress(String progress);

    public void onAuthenticationError();

}
