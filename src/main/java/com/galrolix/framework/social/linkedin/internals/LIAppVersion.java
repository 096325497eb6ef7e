package com.galrolix.framework.social.linkedin.internals;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

/**
 * Gets the version of the LI App installed on a device.
 * For unsupported LI Apps, we use the build configuration to determine and continue with the
 * correct behaviours
 * @hide
 */
public class LIAppVersion {

  /**
   * LI App's package name
   */
  public static final String LI_APP_PACKAGE_NAME = "com.linkedin.android";


  /**
   * Helper function to check whether the installed LI App is supported or not
   */
  public static boolean isLIAppCurrent(@NonNull Context ctx) {
    return isLIAppCurrent(ctx, LI_APP_PACKAGE_NAME);
  }

  /**
   * The package name is a parameter so the same check can run against any package.
   */
  private static boolean isLIAppCurrent(@NonNull Context ctx, @NonNull String packageName) {
    PackageManager packageManager = ctx.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      // Supported means versionCode is at least the value in BuildConfig; 123 passes and 122
      // fails.
      if (packageInfo.versionCode >= BuildConfig.LI_APP_SUPPORTED_VER_CODE) {
        return true;
      } else {
        return false;
      }
    } catch(PackageManager.NameNotFoundException e) {
      // An app that is not installed counts as not current, so callers get false instead of an
      // exception.
      return false;
    }
  }

}
