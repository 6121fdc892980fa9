/*
 * Handles the positive button of the lock confirmation dialog: it records the lock limits, starts
 * the lock service and restarts the owning screen.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

class ConfirmLockListener implements DialogInterface.OnClickListener {
  final int minutes;
  final int wordCount;
  final LockButtonListener owner;

  ConfirmLockListener(LockButtonListener owner, int minutes, int wordCount) {
    this.owner = owner;
    this.minutes = minutes;
    this.wordCount = wordCount;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
    SharedPreferences.Editor editor = owner.activity.prefs.edit();
    // The 1000L literal keeps the product in long. For example, 30 minutes sets the deadline
    // 1,800,000 ms from now, and 0 minutes sets a deadline that is already reached.
    editor.putLong("lock_mode_deadline", System.currentTimeMillis() + minutes * 1000L * 60);
    editor.putLong("lock_mode_word_left", wordCount);
    editor.commit();
    Intent it = new Intent("com.lorlatia.xswriter.START");
    it.setPackage(owner.activity.getPackageName());
    owner.activity.startService(it);
    owner.activity.showToast("已锁定");
    owner.activity.restart();
  }
}
