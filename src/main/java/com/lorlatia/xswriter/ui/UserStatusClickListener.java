/*
 * Opens the login screen when the user status line on the chapter list screen is tapped.
 */
package com.lorlatia.xswriter.ui;

import android.view.View;

class UserStatusClickListener implements View.OnClickListener {
  final FileListActivity activity;

  UserStatusClickListener(FileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openActivity(LoginActivity.class);
  }
}
