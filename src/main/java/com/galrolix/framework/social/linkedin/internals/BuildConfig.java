package com.galrolix.framework.social.linkedin.internals;

/**
 * Version and information related to the MSDK build
 * @hide
 */
public class BuildConfig {

  public static final String MSDK_VERSION = "1.0.0";

  /**
   * This field tracks the LI App Version that supports this version of the MSDK
   * This is used to check whether the installed LI App is compatible with the MSDK or not
   */
  public static final int LI_APP_SUPPORTED_VER_CODE = 123;

}
