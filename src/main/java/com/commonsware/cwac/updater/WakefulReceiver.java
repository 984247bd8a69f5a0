/*
 * Unwraps the Intent stored in the received broadcast's command extra and passes it to
 * WakefulIntentService, which starts that work while holding a wake lock.
 */
package com.commonsware.cwac.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

/**
 * BroadcastReceiver for starting the Updater Service upon
 * receiving notifications
 */
public class WakefulReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // If the broadcast carries no such extra, cmd is null and is still passed on as is.
    Intent cmd=
      (Intent)intent.getParcelableExtra("com.commonsware.cwac.updater.EXTRA_COMMAND");
        
    WakefulIntentService.sendWakefulWork(context, cmd);
  }
}
