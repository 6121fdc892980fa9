/*
 * Removes both lock keys and sends the STOP action to the app's own package so the lock service
 * stops, then restarts the lock screen.
 */
package com.lorlatia.xswriter.ui;

import android.content.Intent;
import android.view.View;

/**
 * Clears the lock, stops the lock service and shows the lock screen again.
 */
class EndLockListener implements View.OnClickListener {
  final LockModeActivity activity;

  EndLockListener(LockModeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.prefs.edit().remove("lock_mode_deadline").remove("lock_mode_word_left").commit();
    Intent it = new Intent("com.lorlatia.xswriter.STOP");
    // Setting the package makes the implicit action intent resolve only within this app.
    it.setPackage(activity.getPackageName());
    activity.startService(it);
    activity.restart();
  }
}
