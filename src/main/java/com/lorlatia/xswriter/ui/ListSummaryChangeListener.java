/*
 * Passes the new value to the settings screen to set the summary, then returns true so the
 * preference saves the value.
 */
package com.lorlatia.xswriter.ui;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * A list preference's summary follows its chosen entry.
 */
class ListSummaryChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingActivity activity;

  ListSummaryChangeListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The casts require this listener to be attached only to ListPreferences with string values.
    activity.setListSummary((ListPreference) preference, (String) newValue);
    return true;
  }
}
