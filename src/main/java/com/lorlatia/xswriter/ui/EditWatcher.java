/*
 * The three callbacks work as a chain. beforeTextChanged saves the replaced text, and
 * onTextChanged pairs it with the new text as a history entry and counts the word difference.
 * afterTextChanged inserts a pending indent, because the Editable is modified there and not during
 * onTextChanged.
 */
package com.lorlatia.xswriter.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lorlatia.xswriter.util.HistoryEntry;

/**
 * Records each edit that is not an undo or redo in the chapter's history; the words it adds count
 * as typed today and against the lock's word goal. With indent on, each new line typed gets two
 * full-width spaces.
 */
class EditWatcher implements TextWatcher {
  final EditText editText;
  final EditorActivity activity;
  private boolean indent;
  private String oldText;
  /**
   * -1 means no indent is pending. Otherwise it holds the offset just after the typed newline.
   */
  private int indentAt = -1;

  EditWatcher(EditText editText, EditorActivity activity) {
    this.editText = editText;
    this.activity = activity;
  }

  void setIndent(boolean indent) {
    this.indent = indent;
  }

  /** Words are the characters that are not white space. */
  static long countWords(CharSequence text) {
    long words = 0;
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        words++;
      }
    }
    return words;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Kept for the onTextChanged call that follows, which pairs it with the inserted text.
    oldText = s.subSequence(start, start + count).toString();
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // While replacingText is set, the change is neither recorded in history nor counted.
    if (activity.replacingText) {
      return;
    }
    String newText = s.subSequence(start, start + count).toString();
    activity.historyManager.add(new HistoryEntry(start, oldText, newText), activity);
    // Only net growth counts: replacing "ab" with "abc" adds 1. Deletions give a negative value,
    // which is ignored.
    long typed = countWords(newText) - countWords(oldText);
    if (typed > 0) {
      activity.getWordStore().addWords(typed);
      activity.reduceLockWords(typed);
    }
    if (indent && newText.equals("\n")) {
      // Only an edit that is exactly one newline sets it, so pasted text containing newlines is
      // not indented.
      indentAt = start + 1;
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (indentAt >= 0) {
      int at = indentAt;
      // Cleared before insert because the insert fires this watcher again. The inserted full-width
      // spaces are whitespace, so they add no words, but they are recorded in history.
      indentAt = -1;
      s.insert(at, "　　");
    }
  }
}
