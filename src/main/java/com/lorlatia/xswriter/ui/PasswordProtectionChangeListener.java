/*
 * Starts the pattern setup or verify flow instead of letting the checkbox change directly.
 */
package com.lorlatia.xswriter.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Checking asks for a new pattern, unchecking for the stored one; the box itself changes only in
 * SettingActivity.onActivityResult.
 */
class PasswordProtectionChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingActivity activity;
  final CheckBoxPreference pref;

  PasswordProtectionChangeListener(SettingActivity activity, CheckBoxPreference pref) {
    this.activity = activity;
    this.pref = pref;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if ((Boolean) newValue) {
      activity.startLockPatternSetup(pref);
    } else {
      activity.startLockPatternVerify(pref);
    }
    // Returning false rejects the change, so the checkbox keeps its old state until the flow's
    // result arrives.
    return false;
  }
}
