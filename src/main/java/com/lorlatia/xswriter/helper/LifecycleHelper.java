/*
 * Reads the theme and orientation settings when a screen is created, and on resume restarts the
 * screen if either stored value now differs from what was read. attach must run first, because
 * resume compares against the values and preferences attach caches. detach drops the screen
 * reference.
 */
package com.lorlatia.xswriter.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fgjf.gjr.R;

/**
 * Applies the settings that every screen wears, evening_mode's theme and screen_orientation, and
 * restarts the screen when they changed while it was away.
 */
public class LifecycleHelper {
  private Activity activity;
  private SharedPreferences prefs;
  private boolean eveningMode;
  private String orientation;

  /** Called before the screen's views are made, so the theme applies to them. */
  public void attach(Activity activity) {
    this.activity = activity;
    prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    eveningMode = prefs.getBoolean("evening_mode", false);
    // The orientation is stored as a string and parsed as an int below, so a stored value that is
    // not a number makes Integer.parseInt throw.
    orientation = prefs.getString("screen_orientation", "-1");
    activity.setTheme(eveningMode ? R.style.Theme_Sherlock : R.style.Theme_Sherlock_Light);
    activity.setRequestedOrientation(Integer.parseInt(orientation));
  }

  public void resume() {
    if (eveningMode != prefs.getBoolean("evening_mode", false)
        || !orientation.equals(prefs.getString("screen_orientation", "-1"))) {
      // Finishing and starting again with the same intent creates a new instance, which runs
      // attach again and picks up the current theme and orientation.
      Intent intent = activity.getIntent();
      activity.finish();
      activity.startActivity(intent);
    }
  }

  public void detach() {
    activity = null;
  }
}
