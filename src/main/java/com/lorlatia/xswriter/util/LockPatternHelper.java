/*
 * A gate that asks for the lock pattern before an activity goes on, but only when the password
 * protection setting is on.
 */
package com.lorlatia.xswriter.util;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class LockPatternHelper {
  /**
   * With password protection on, asks for the pattern (request code 2) and returns true.
   */
  public static boolean checkLockPattern(Activity activity) {
    if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("password_protection_v2", false)) {
      // Off by default; nothing is started and the caller carries on.
      return false;
    }
    activity.startActivityForResult(new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
        activity, LockPatternActivity.class), 2);
    // true tells the caller to wait, because the outcome arrives in its onActivityResult under
    // request code 2.
    return true;
  }
}
