package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;

/**
 * Cancel on the lock confirmation: only closes it, nothing is stored.
 */
class CancelDialogListener2 implements DialogInterface.OnClickListener {
  final LockButtonListener owner;

  CancelDialogListener2(LockButtonListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
};
