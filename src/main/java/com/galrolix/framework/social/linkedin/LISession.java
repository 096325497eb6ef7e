package com.galrolix.framework.social.linkedin;

/**
 * You can call methods on this interface to get information about the current session.
 */
public interface LISession {

  /**
   * Returns true if the session is in valid state
   * @return true if the session is valid, false otherwise
   */
  public boolean isValid();

  /**
   * Returns the access token associated with the session
   * @return the access token
   */
  public AccessToken getAccessToken();

}
