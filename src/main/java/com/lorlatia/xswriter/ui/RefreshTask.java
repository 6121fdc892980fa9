/*
 * Reposts itself on the editor's handler while the editor is resumed. Once a run finds the editor
 * not resumed, it returns without reposting, so the loop stops.
 */
package com.lorlatia.xswriter.ui;

/**
 * Shows the word count of the text and the words per minute and per hour since the editor opened,
 * every wordCountIntervalMs.
 */
class RefreshTask implements Runnable {
  final EditorActivity activity;
  final long startTime = System.currentTimeMillis();
  long startCount = -1;

  RefreshTask(EditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (!activity.resumed) {
      return;
    }
    long count = EditWatcher.countWords(activity.documentBody.getText());
    // The first count becomes the baseline, so only words added after the first run count toward
    // speed.
    if (startCount < 0) {
      startCount = count;
    }
    activity.updateWordCount(count);
    // Math.max avoids division by zero, and integer division truncates. For example, 120 new words
    // over 90000 ms gives 120*60000/90000 = 80 per minute and 4800 per hour.
    long perMinute = (count - startCount) * 60000 / Math.max(1, System.currentTimeMillis() - startTime);
    activity.wordCountMinuteView.setText(perMinute + "字/分钟");
    activity.wordCountHourView.setText(perMinute * 60 + "字/小时");
    activity.handler.postDelayed(this, EditorActivity.wordCountIntervalMs);
  }
}
