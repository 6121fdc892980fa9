/*
 * Keeps the export folder preference's summary in step with the path the user types.
 */
package com.lorlatia.xswriter.ui;

import android.preference.EditTextPreference;
import android.preference.Preference;

/**
 * The export folder's summary follows its value.
 */
class SaveRootChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingActivity activity;

  SaveRootChangeListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    // The casts assume a text preference with a string value; returning true lets the new value be
    // stored.
    activity.setEditSummary((EditTextPreference) preference, (String) newValue);
    return true;
  }
}
