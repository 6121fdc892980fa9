/*
 * Holds one static reference to the BaseActivity last passed to track, which current returns (null
 * before any track call). pause and resume forward the given context to MobclickAgent.
 */
package com.lorlatia.xswriter.helper;

import android.content.Context;

import com.lorlatia.xswriter.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Keeps the screen now in front, which AccountManager reports to.
 */
public class SessionTracker {
  private static BaseActivity current;

  public static void track(BaseActivity activity) {
    current = activity;
  }

  public static BaseActivity current() {
    return current;
  }

  public static void pause(Context context) {
    MobclickAgent.onPause(context);
  }

  public static void resume(Context context) {
    MobclickAgent.onResume(context);
  }
}
