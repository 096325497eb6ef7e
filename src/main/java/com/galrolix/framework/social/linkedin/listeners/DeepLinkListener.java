package com.galrolix.framework.social.linkedin.listeners;

import com.galrolix.framework.social.linkedin.errors.LIDeepLinkError;

/**
 * Callback interface used to pass deep link handler events to the calling activity.
 */
public interface DeepLinkListener {

  /**
   * This callback is invoked when the deep link is handled successfully
   */
  public void onDeepLinkSuccess();

  /**
   * This is invoked if the deep link response indicates an error.
   *
   * @param error describes the error
   */
  public void onDeepLinkError(LIDeepLinkError error);

}
