/*
 * Dismisses the dialog on either button and changes no data.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;

/**
 * Cancel on a confirmation: only closes it.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
  final BaseActivity activity;

  CancelDialogListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    dialog.dismiss();
  }
}
