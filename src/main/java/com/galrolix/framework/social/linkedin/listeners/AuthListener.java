package com.galrolix.framework.social.linkedin.listeners;

import com.galrolix.framework.social.linkedin.errors.LIAuthError;

/**
 * Callback interface used to pass auth events to the calling activity.
 * When the user successfully logs in, {@link #onAuthSuccess()} will be invoked
 * All the login / authorization error cases are handled by {@link #onAuthError(LIAuthError)}
 */
public interface AuthListener {
  /**
   * This callback function is invoked when the Auth is successful
   */
  public void onAuthSuccess();

  /**
   * This function is invoked if we run into any error during the login process.
   *
   * @param error describes the error
   */
  public void onAuthError(LIAuthError error);
}
