package com.commonsware.cwac.updater;

import android.os.Parcelable;

/**
 * Interface for finding an APK to download, and gettings its
 * version code.
 */
public interface VersionCheckStrategy extends Parcelable {
  /**
   * @return the URL to the latest APK
   * @throws Exception if anything goes wrong
   */
  String getUpdateURL() throws Exception;
  
  /**
   * @return the version code (not version string) of the
   *         latest APK
   * @throws Exception if anything goes wrong
   */
  int getVersionCode() throws Exception;
}
