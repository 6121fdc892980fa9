/*
 * Dismisses the lock dialog. It writes no preferences and starts no service.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;

/**
 * Cancel on the lock confirmation: only closes it, nothing is stored.
 */
class CancelLockListener implements DialogInterface.OnClickListener {
  final LockButtonListener owner;

  CancelLockListener(LockButtonListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
