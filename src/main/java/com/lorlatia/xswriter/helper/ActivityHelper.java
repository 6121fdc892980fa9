/*
 * Holds the BaseActivity it is built with; the shown code only stores it.
 */
package com.lorlatia.xswriter.helper;

import com.lorlatia.xswriter.ui.BaseActivity;

public class ActivityHelper {
  final BaseActivity activity;

  public ActivityHelper(BaseActivity activity) {
    this.activity = activity;
  }
}
