package com.commonsware.cwac.updater;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Skips the confirmation stage, leading to an automatic download
 * and install of the update
 */
public class ImmediateConfirmationStrategy
  implements ConfirmationStrategy {
  
  /**
   * Always approves, so the download and install start without any user prompt and the
   * PendingIntent is ignored.
   */
  @Override
  public boolean confirm(Context ctxt, PendingIntent contentIntent) {
    return(true);
  }
  
  @Override
  public int describeContents() {
    return(0);
  }
  
  /**
   * Nothing is written because the class has no state; CREATOR must likewise read nothing back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // do nothing
  }

  /**
   * Required static CREATOR object of a Parcelable
   */
  public static final Parcelable.Creator<ImmediateConfirmationStrategy> CREATOR=
    new Parcelable.Creator<ImmediateConfirmationStrategy>() {
      // Builds a fresh instance without reading the parcel, matching the empty writeToParcel.
      public ImmediateConfirmationStrategy createFromParcel(Parcel in) {
        return(new ImmediateConfirmationStrategy());
      }
      
      public ImmediateConfirmationStrategy[] newArray(int size) {
        return(new ImmediateConfirmationStrategy[size]);
      }
    };
}
