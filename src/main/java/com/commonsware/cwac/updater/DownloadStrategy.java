package com.commonsware.cwac.updater;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

/**
 * Interface for downloading the APK found by VersionCheckStrategy
 */
public interface DownloadStrategy extends Parcelable {
  /**
   * Download the APK at the specified URL.
   * 
   * @param ctxt Standard Context object
   * @param url URL to APK, as found by getUpdateURL() of a
   * VersionCheckStrategy
   * @return Uri to the downloaded APK
   * @throws Exception if anything goes wrong
   */
  Uri downloadAPK(Context ctxt, String url) throws Exception;
}
