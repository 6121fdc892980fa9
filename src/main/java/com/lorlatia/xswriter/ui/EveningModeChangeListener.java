/*
 * Writes the new value itself before recreate, so the recreated screen reads the new theme.
 * Returning true also lets the preference store it.
 */
package com.lorlatia.xswriter.ui;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Stores evening mode and has the settings screen take the new theme at once.
 */
class EveningModeChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingActivity activity;
  final CheckBoxPreference pref;

  EveningModeChangeListener(SettingActivity activity, CheckBoxPreference pref) {
    this.activity = activity;
    this.pref = pref;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    activity.preferences.edit().putBoolean("evening_mode", (Boolean) newValue).commit();
    activity.recreate();
    return true;
  }
}
