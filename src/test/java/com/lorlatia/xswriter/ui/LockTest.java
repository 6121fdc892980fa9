/*
 * Drives the lock mode screen, the lock service and the statistics screen through Robolectric and
 * checks what each leaves in the default shared preferences, the toasts and the intents started.
 * The tests share those preferences through the prefs field, keyed by lock_mode_deadline and
 * lock_mode_word_left. A lock written there is what LockModeActivity shows when it starts and what
 * LockService checks on each round. startLock fills both fields and presses start, and the
 * confirmation dialog it raises is answered through Screens. The service test fakes the process
 * list so the app looks sent to the background, then advances the main looper by the service's
 * check interval.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.service.LockService;
import com.lorlatia.xswriter.ui.chart.BarGraph;
import com.lorlatia.xswriter.ui.chart.ChartBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Lock mode, the lock service and statistics. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {
  /**
   * Robolectric builds a fresh application for every test, so this store starts empty each time
   * and tests seed a running lock by writing to it directly.
   */
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

  /**
   * Returns the latest toast, not necessarily one raised by this click: when the input passes and
   * a dialog opens instead, the value is whatever toast came before, so callers only read it for
   * rejected input.
   */
  static String startLock(LockModeActivity lock, String minutes, String words) {
    ((EditText) lock.findViewById(R.id.lock_time)).setText(minutes);
    ((EditText) lock.findViewById(R.id.lock_word_count)).setText(words);
    lock.findViewById(R.id.start_lock_btn).performClick();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void lockIsCheckedAskedForStoredAndShown() {
    // Starts the main screen with parent_id 0 and reaches lock mode through its sliding menu
    // command, as a user would.
    FileListActivity main = MainScreenTest.start(FileListActivity.class, 0);
    Screens.command(main, "锁定模式");
    LockModeActivity lock = Screens.next(main, LockModeActivity.class);
    assertEquals("无锁定", ((TextView) lock.findViewById(R.id.lock_state)).getText().toString());
    // Non-numeric minutes are rejected before any dialog; a zero next to a blank gives the second
    // message, so blank counts as zero.
    assertEquals("输入不合法", startLock(lock, "abc", ""));
    assertEquals("至少一项不为0", startLock(lock, "0", " "));
    startLock(lock, "30", "500");
    // Cancelling the confirmation must leave no deadline stored.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertFalse(prefs.contains("lock_mode_deadline"));
    startLock(lock, "30", "500");
    // The second attempt is confirmed; the dialog title shows it is the start confirmation.
    assertEquals("启动锁定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    Screens.confirm(null);
    // The word quota is stored as a long, so it is read back with getLong.
    assertEquals(500, prefs.getLong("lock_mode_word_left", 0));
    // Starting the lock sends the service an explicit START intent limited to this package.
    Intent start = shadowOf(lock).getNextStartedService();
    assertEquals("com.lorlatia.xswriter.START", start.getAction());
    assertEquals(lock.getPackageName(), start.getPackage());
    assertEquals("已锁定", ShadowToast.getTextOfLatestToast());
    // After locking, the screen starts itself again, and the new instance shows time then words;
    // 30 minutes reads as 29 because a few milliseconds have passed and the minutes are rounded
    // down.
    lock = Screens.next(lock, LockModeActivity.class);
    assertEquals(" 还剩29分\n 还剩500字", ((TextView) lock.findViewById(R.id.lock_state)).getText().toString());
    // While locked, the start button and both inputs are disabled.
    assertFalse(lock.findViewById(R.id.start_lock_btn).isEnabled());
    assertFalse(lock.findViewById(R.id.lock_time).isEnabled());
    assertFalse(lock.findViewById(R.id.lock_word_count).isEnabled());
    // checkedPerformClick fails on a disabled or hidden view, so this also proves the end button
    // stays usable during a lock.
    shadowOf(lock.findViewById(R.id.end_lock_btn)).checkedPerformClick();
    // Ending clears the stored quota and sends STOP to the service.
    assertFalse(prefs.contains("lock_mode_word_left"));
    assertEquals("com.lorlatia.xswriter.STOP", shadowOf(lock).getNextStartedService().getAction());
  }

  @Test
  public void lockStatusCountsSecondsThenMinutesAndInputIsParsed() {
    // 45500 ms ahead is under a minute, so the status counts seconds and shows 45; with no word
    // quota stored only the time line appears, with no trailing newline.
    prefs.edit().putLong("lock_mode_deadline", System.currentTimeMillis() + 45500).commit();
    LockModeActivity lock = MainScreenTest.start(LockModeActivity.class, 0);
    assertEquals(" 还剩45秒", ((TextView) lock.findViewById(R.id.lock_state)).getText().toString());
    // 150500 ms is 2.5 minutes, shown as 2: the minute form rounds down and ends in a newline even
    // with no word line after it.
    prefs.edit().putLong("lock_mode_deadline", System.currentTimeMillis() + 150500).commit();
    lock = MainScreenTest.start(LockModeActivity.class, 0);
    assertEquals(" 还剩2分\n", ((TextView) lock.findViewById(R.id.lock_state)).getText().toString());
    // parseNumber trims spaces, reads an empty string as 0 and returns -1 for text that is not a
    // number.
    assertEquals(Arrays.asList(15, 0, -1), Arrays.asList(lock.parseNumber(" 15 "), lock.parseNumber(""), lock.parseNumber("x")));
  }

  @Test
  public void serviceBringsTheAppBackUntilTheLockRunsOutOrStops() {
    // Fakes one running process named like this app and marks it background, so the service should
    // bring the app back.
    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
    process.processName = RuntimeEnvironment.getApplication().getApplicationInfo().processName;
    process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
    ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    shadowOf(manager).setProcesses(Arrays.asList(process));
    // A positive word quota keeps the lock running.
    prefs.edit().putLong("lock_mode_word_left", 10).commit();
    Intent start = new Intent("com.lorlatia.xswriter.START");
    // By the time startCommand returns, the app must already have been brought back with its
    // launcher screen.
    LockService service = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1).get();
    Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(FileListActivity.class.getName(), back.getComponent().getClassName());
    // Once the app is in front, the next check one interval later must start nothing and leave the
    // service running.
    process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    ShadowLooper.idleMainLooper(LockService.checkIntervalMs, TimeUnit.MILLISECONDS);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    assertFalse(shadowOf(service).isStoppedBySelf());
    // With the quota used up, the next check makes the service stop itself.
    prefs.edit().putLong("lock_mode_word_left", 0).commit();
    ShadowLooper.idleMainLooper(LockService.checkIntervalMs, TimeUnit.MILLISECONDS);
    assertTrue(shadowOf(service).isStoppedBySelf());
    // A paused screen, here statistics, sends STOP to the service.
    BaseActivity paused = Robolectric.buildActivity(StatisticActivity.class).setup().pause().get();
    assertEquals("com.lorlatia.xswriter.STOP", shadowOf(paused).getNextStartedService().getAction());

    // A fresh service stops at once on a STOP intent even while words are left.
    prefs.edit().putLong("lock_mode_word_left", 10).commit();
    service = Robolectric.buildService(LockService.class, start).create().startCommand(0, 1).get();
    service.onStartCommand(new Intent("com.lorlatia.xswriter.STOP"), 0, 2);
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  @SuppressWarnings("unchecked")
  public void statisticsShowTheTotalAndSevenDaysOldestFirst() throws Exception {
    // Started first only to reach its word store and seed the words table.
    StatisticActivity statistics = MainScreenTest.start(StatisticActivity.class, 0);
    Calendar day = Calendar.getInstance();
    // A row three days back, keyed by the day as year, month and day digits through %tY%<tm%<td,
    // written with raw SQL; addWords lands on today, as the last bar shows.
    day.add(Calendar.DAY_OF_MONTH, -3);
    statistics.getWordStore().getWritableDatabase().execSQL("INSERT INTO words (day, count) VALUES (?, 5)",
        new Object[] {String.format("%tY%<tm%<td", day)});
    statistics.getWordStore().addWords(12);
    FileListActivity main = MainScreenTest.start(FileListActivity.class, 0);
    Screens.command(main, "统计");
    statistics = Screens.next(main, StatisticActivity.class);
    // The total sums every row: 5 + 12 = 17.
    assertEquals("总码字数: 17字", ((TextView) statistics.findViewById(R.id.all_word_count)).getText().toString());
    // bars is private in BarGraph, so reflection reads what the graph was given.
    Field field = BarGraph.class.getDeclaredField("bars");
    field.setAccessible(true);
    List<ChartBar> bars = (List<ChartBar>) field.get(statistics.findViewById(R.id.bar_graph));
    StringBuilder values = new StringBuilder();
    for (ChartBar bar : bars) {
      values.append(bar.getValue()).append(' ');
    }
    // Seven bars, oldest first and today last: three days ago is index 6 - 3 = 3 and today's 12 is
    // index 6, and days without rows show 0.
    assertEquals("0 0 0 5 0 0 12 ", values.toString());
    // Labels are the day of the month followed by 日.
    assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "日", bars.get(6).getLabel());
  }
}
