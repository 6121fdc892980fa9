/*
 * Autosave loop on the editor's handler: each run saves the body, stamps the time on the status
 * line and posts itself again.
 */
package com.lorlatia.xswriter.ui;

import android.text.format.DateFormat;

import java.util.Date;

/**
 * Saves the chapter while the editor is resumed and shows when, every autoSaveIntervalMs.
 */
class SaveTask implements Runnable {
  final EditorActivity activity;

  SaveTask(EditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // A paused editor ends the loop here without re-posting, so the task has to be posted again on
    // resume.
    if (!activity.resumed) {
      return;
    }
    activity.saveDocumentBody();
    activity.autoSaveText.setText("保存于" + DateFormat.format("HH:mm:ss", new Date()));
    activity.handler.postDelayed(this, EditorActivity.autoSaveIntervalMs);
  }
}
