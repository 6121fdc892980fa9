/*
 * Runs a loop on the main-thread handler. Each run reads the lock deadline and remaining words
 * from the default preferences and stops the service when both are used up. Otherwise it starts
 * FileListActivity if the app's process is not in the foreground, then schedules itself again
 * after checkIntervalMs. onStartCommand removes any pending run before starting or stopping, so
 * repeated starts never stack two loops.
 */
package com.lorlatia.xswriter.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.lorlatia.xswriter.ui.FileListActivity;

/**
 * Lock mode: while the deadline has not passed or words are left, it brings the app's main screen
 * back whenever another app is in front. STOP, or a lock that has run out, stops it.
 */
public class LockService extends Service implements Runnable {
  /**
   * Public and static, so one change applies to every instance. It is the delay in milliseconds
   * between checks.
   */
  public static long checkIntervalMs = 1000;
  private final Handler handler = new Handler();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    handler.removeCallbacks(this);
    if (intent != null && "com.lorlatia.xswriter.STOP".equals(intent.getAction())) {
      stopSelf();
    } else {
      run();
    }
    // START_STICKY has the system restart the service with a null intent after it is killed, and
    // that intent takes the run branch.
    return START_STICKY;
  }

  @Override
  public void run() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // The lock continues while the deadline is in the future or words remain. Missing keys read as
    // 0, so a lock that was never set stops at once.
    if (prefs.getLong("lock_mode_deadline", 0) <= System.currentTimeMillis()
        && prefs.getLong("lock_mode_word_left", 0) <= 0) {
      stopSelf();
      return;
    }
    if (!isInFront()) {
      Intent intent = new Intent(this, FileListActivity.class);
      // NEW_TASK is required to start an activity from a service context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
    handler.postDelayed(this, checkIntervalMs);
  }

  private boolean isInFront() {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      // Matches on process name. If the app's process is not in the list, it counts as not in
      // front.
      if (process.processName.equals(getApplicationInfo().processName)) {
        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
      }
    }
    return false;
  }

  @Override
  public void onDestroy() {
    handler.removeCallbacks(this);
    super.onDestroy();
  }
}
