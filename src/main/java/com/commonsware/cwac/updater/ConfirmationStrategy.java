package com.commonsware.cwac.updater;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcelable;

/**
 * Interface for how we get a confirmation notification prior ot actually
 * downloading and installing our APK update.
 */
public interface ConfirmationStrategy extends Parcelable  {
  /**
   * Do whatever we need to do (e.g., show a Notification) to allow
   * the user to approve or disapprove of the update.
   * 
   * @param ctxt Standard Context object
   * @param contentIntent Intent to launch an activity to download/install
   * the update
   * @return true to download and install, false to cancel
   */
  boolean confirm(Context ctxt, PendingIntent contentIntent);
}
