/*
 * Shared base for the app's screens: onCreate loads the default preferences, reads the
 * evening-mode flag that picks dark or light icons and the text color, and opens a VolumeStore and
 * WordStore that subclasses query directly. Preferences also hold the user id, the default volume
 * id and the lock-mode state, which is a deadline and a count of words left. reduceLockWords
 * counts the words down, and onPause stops the lock service once both limits are used up. onResume
 * tracks the session and reopens both stores.
 */
package com.lorlatia.xswriter.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.model.store.VolumeStore;
import com.lorlatia.xswriter.model.store.WordStore;
import com.lorlatia.xswriter.helper.ActivityHelper;
import com.lorlatia.xswriter.helper.LifecycleHelper;
import com.lorlatia.xswriter.helper.SessionTracker;
import com.umeng.analytics.MobclickAgent;

import umeng.util;

public class BaseActivity extends SherlockActivity {
  protected WordStore wordStore;
  public VolumeStore volumeStore;
  public SharedPreferences prefs;
  protected LifecycleHelper lifecycle;
  protected ActivityHelper activityHelper;
  /**
   * Assigned only in onCreate from evening_mode, so a changed preference shows only after the
   * activity is recreated, for example through restart.
   */
  private boolean darkTheme = false;

  /**
   * Sends STOP only when neither time nor words are left. With the deadline 90,000 ms ahead,
   * second is 90 and it returns. With the deadline past or 0 and 0 words left, the service is
   * stopped. Integer division counts a deadline under one second away as expired.
   */
  private void stopLockIfExpired() {
    long deadline = prefs.getLong("lock_mode_deadline", 0);
    long words = prefs.getLong("lock_mode_word_left", 0);
    long second = (deadline - System.currentTimeMillis()) / 1000;
    if (second > 0 || words > 0) return;
    Intent it = new Intent("com.lorlatia.xswriter.STOP");
    it.setPackage(getPackageName());
    startService(it);
  }

  /**
   * Relaunches this screen with its own intent and no transition animation, so onCreate runs again
   * and rereads preferences such as the theme.
   */
  protected void restart() {
    Intent intent = getIntent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    finish();
    startActivity(intent);
  }

  /**
   * A stored 0 means no word target is left, so nothing is written. Otherwise the count is clamped
   * at 0: 50 left minus 80 gives 0, which lets stopLockIfExpired end the lock.
   */
  public void reduceLockWords(long delta) {
    long words = prefs.getLong("lock_mode_word_left", 0);
    if (words == 0) return;
    words = Math.max(0, words - delta);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("lock_mode_word_left", words);
    editor.commit();
  }

  protected void openActivity(Class<?> clazz) {
    Intent intent = new Intent(this, clazz);
    startActivity(intent);
  }

  public void showToast(String msg) {
    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
  }

  public WordStore getWordStore() {
    return wordStore;
  }

  /**
   * Switching user resets the default volume to -1 and flags books and documents dirty on the
   * application.
   */
  public void setUserId(long id) {
    prefs.edit().putLong("user_id", id).commit();
    setDefaultVolumeId(-1);
    getApp().setBookDirty(true);
    getApp().setDocumentDirty(true);
  }

  /**
   * Returns the first child of the first book that has any children, scanning books in store
   * order. Books A (no children) and B (children 7, 9) give 7, and no children at all gives -1.
   */
  protected long findFirstVolumeId() {
    for (Article v : volumeStore.getBooks()) {
      for (Article d : volumeStore.getChildren(v.getId())) {
        return d.getId();
      }
    }
    return -1;
  }

  public void setDefaultVolumeId(long id) {
    prefs.edit().putLong("default_volume_id", id).commit();
  }

  public WriterApplication getApp() {
    return (WriterApplication) getApplication();
  }

  public void showUnknownError() {
    showToast("出现未知错误，请联系开发者");
  }

  public long getUserId() {
    // 0 when no user id has been stored.
    return prefs.getLong("user_id", 0);
  }

  public long getDefaultVolumeId() {
    return prefs.getLong("default_volume_id", -1);
  }

  public int getTextColor() {
    return darkTheme ? Color.WHITE : Color.BLACK;
  }

  protected int getOverflowIcon() {
    return darkTheme ? R.drawable.abs__ic_menu_moreoverflow_holo_dark :
        R.drawable.abs__ic_menu_moreoverflow_holo_light;
  }

  protected int getNewIcon() {
    return darkTheme ? R.drawable.ic_content_new :
        R.drawable.ic_content_new_light;
  }

  public int getOkIcon() {
    return darkTheme ? R.drawable.ic_ok : R.drawable.ic_ok_light;
  }

  public int getNextIcon() {
    return darkTheme ? R.drawable.ic_next_item :
      R.drawable.ic_next_item_light;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    super.onCreate(savedInstanceState);

    util.pause(this);

    lifecycle = new LifecycleHelper();
    activityHelper = new ActivityHelper(this);
    lifecycle.attach(this);
    darkTheme = prefs.getBoolean("evening_mode", false);

    this.getSupportActionBar().setDisplayShowHomeEnabled(false);

    // Opened here and again in onResume, so subclasses can use the stores right after
    // super.onCreate returns.
    volumeStore = new VolumeStore(this);
    wordStore = new WordStore(this);
    volumeStore.open();
    wordStore.open();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    lifecycle.detach();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    // Checked on every pause, so an expired lock ends as soon as the user leaves a screen.
    stopLockIfExpired();
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    SessionTracker.track(this);
    lifecycle.resume();
    super.onResume();
    volumeStore.open();
    wordStore.open();
    MobclickAgent.onResume(this);
  }
}
