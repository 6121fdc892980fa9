package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fgjf.gjr.R;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings and password protection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  /** Draws the pattern on the lock pattern screen that the activity asked for and hands back its answer. */
  static int pattern(Activity from, String digits) {
    Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(LockPatternActivity.class.getName(), asked.getComponent().getClassName());
    LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, asked).setup().get();
    ViewGroup layout = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) layout.getChildAt(0)).setText(digits);
    layout.getChildAt(1).performClick();
    // Hands the code to the asking activity's onActivityResult with no data intent.
    shadowOf(from).receiveResult(asked, shadowOf(lock).getResultCode(), null);
    return shadowOf(lock).getResultCode();
  }

  /** A change as the user makes it: the preference's listener has its say first. */
  static boolean change(Preference preference, Object value) {
    // Returns the listener's verdict without storing the value; callers store it themselves where
    // needed, as with ListPreference.setValue below.
    return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
  }

  @Test
  public void settingsAreStoredShownAndWornByEveryScreen() {
    // The value stored here must show as 跟随系统 (follow the system).
    prefs.edit().putString("screen_orientation", "7").commit();
    ActivityController<FileListActivity> main = Robolectric.buildActivity(FileListActivity.class).setup();
    Screens.command(main.get(), "设置");
    Intent opened = shadowOf(main.get()).getNextStartedActivity();
    // Opened from the intent that the menu command started, so the screen gets what the main
    // screen sent.
    ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, opened).setup();
    SettingActivity settings = controller.get();
    ListPreference orientation = (ListPreference) settings.findPreference("screen_orientation");
    assertEquals("跟随系统", orientation.getSummary());
    ListPreference speed = (ListPreference) settings.findPreference("editor_speed_unit");
    assertEquals("每小时字数", speed.getSummary());
    for (String[] change : new String[][] {{"editor_speed_unit", "minute"}, {"screen_orientation", "0"}}) {
      ListPreference list = (ListPreference) settings.findPreference(change[0]);
      // The listener accepts, then setValue stores the value; the speed summary turns to per
      // minute.
      assertTrue(change(list, change[1]));
      list.setValue(change[1]);
    }
    assertEquals("每分钟字数", speed.getSummary());
    assertEquals("minute", prefs.getString("editor_speed_unit", null));
    EditTextPreference root = (EditTextPreference) settings.findPreference("save_root_location");
    // A free text path is accepted and becomes the summary.
    assertTrue(change(root, "/导出"));
    assertEquals("/导出", root.getSummary());

    // Evening mode is stored by the listener itself: the box is never set here, yet the preference
    // reads true.
    assertTrue(change(settings.findPreference("evening_mode"), true));
    assertTrue(prefs.getBoolean("evening_mode", false));
    // After the looper runs, the controller's current settings instance uses Theme_Sherlock.
    ShadowLooper.idleMainLooper();
    assertEquals(R.style.Theme_Sherlock, (int) shadowOf(controller.get()).callGetThemeResId());
    // Coming back after the change makes the main screen finish and start itself again; the new
    // one uses the new text colour and the orientation from the stored value 0.
    main.pause().resume();
    assertTrue(main.get().isFinishing());
    FileListActivity again = Screens.next(main.get(), FileListActivity.class);
    assertEquals(Color.WHITE, again.getTextColor());
    assertEquals(0, again.getRequestedOrientation());
  }

  @Test
  public void passwordProtectionAsksForThePatternOnStartAndToTurnItOff() {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    CheckBoxPreference box = (CheckBoxPreference) settings.findPreference("password_protection_v2");
    // Turning protection on is refused at first and asks for a new pattern; the box is checked
    // only once that result is OK.
    assertFalse(change(box, true));
    assertEquals(Activity.RESULT_OK, pattern(settings, "1235"));
    assertTrue(box.isChecked());

    // With protection on, the main screen hides its list and asks for the pattern.
    FileListActivity main = MainScreenTest.start(FileListActivity.class, 0);
    assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
    assertEquals(2, pattern(main, "9"));
    assertEquals("请输入正确图形", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, main.findViewById(R.id.listview).getVisibility());
    assertEquals(Activity.RESULT_OK, pattern(main, "1235"));
    assertEquals(View.VISIBLE, main.findViewById(R.id.listview).getVisibility());

    // Turning protection off also asks for the pattern: a wrong one leaves the box checked, the
    // right one clears it.
    assertFalse(change(box, false));
    pattern(settings, "9");
    assertTrue(box.isChecked());
    assertFalse(change(box, false));
    pattern(settings, "1235");
    assertFalse(box.isChecked());
  }
}
