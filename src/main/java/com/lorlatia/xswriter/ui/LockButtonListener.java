/*
 * Checks the lock time and word-count fields when the lock button is tapped and, if they pass,
 * asks for confirmation; ConfirmLockListener then applies the parsed values.
 */
package com.lorlatia.xswriter.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fgjf.gjr.R;

class LockButtonListener implements android.view.View.OnClickListener {
  final LockModeActivity activity;

  LockButtonListener(LockModeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    String timeInput =
        ((EditText)activity.findViewById(R.id.lock_time)).getText().toString();
    String wordCountInput =
        ((EditText)activity.findViewById(R.id.lock_word_count)).getText().toString();
    int time = activity.parseNumber(timeInput);
    int wordCount = activity.parseNumber(wordCountInput);
    // A negative result from parseNumber is treated as invalid input, and either field failing
    // stops here.
    if (time < 0 || wordCount < 0) {
      activity.showToast("输入不合法");
      return;
    }
    // One limit may be 0 to leave it unused, but not both: with both at 0, stopLockIfExpired would
    // end the lock at the next pause.
    if (time == 0 && wordCount == 0) {
      activity.showToast("至少一项不为0");
      return;
    }
    AlertDialog.Builder alert = new AlertDialog.Builder(activity);

    alert.setTitle("启动锁定");
    alert.setIcon(android.R.drawable.ic_dialog_alert);
    alert.setMessage("锁定后将不能访问其他程序，确定锁定吗");
    alert.setNegativeButton("取消", new CancelLockListener(this));
    alert.setPositiveButton("确定", new ConfirmLockListener(this, time, wordCount));
    alert.create().show();
  }
}
