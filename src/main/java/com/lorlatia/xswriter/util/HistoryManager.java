/*
 * An undo stack for one chapter, kept as a list with a cursor. After every move it refreshes the
 * editor's undo and redo menu items.
 */
package com.lorlatia.xswriter.util;

import com.lorlatia.xswriter.ui.EditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The edits of one chapter; the entries before position can be undone, the rest redone.
 */
public class HistoryManager {
  private final List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
  private int position = 0;

  /** A new edit drops what could be redone. */
  public void add(HistoryEntry entry, EditorActivity activity) {
    // E.g. entries a,b,c at position 1 after two undos: adding d removes b and c, leaving a,d at
    // position 2.
    entries.subList(position, entries.size()).clear();
    entries.add(entry);
    position++;
    attach(activity);
  }

  public HistoryEntry getPrevious(EditorActivity activity) {
    // Steps back first, then returns the entry to undo; returns null at the start of history.
    HistoryEntry entry = position == 0 ? null : entries.get(--position);
    attach(activity);
    return entry;
  }

  public HistoryEntry getNext(EditorActivity activity) {
    // Returns the entry at the cursor, then steps forward; returns null when nothing is left to
    // redo.
    HistoryEntry entry = position == entries.size() ? null : entries.get(position++);
    attach(activity);
    return entry;
  }

  /** Enables the editor's undo and redo items by what can be undone or redone. */
  public void attach(EditorActivity activity) {
    // The items are null until the editor's options menu exists. Only undoMenuItem is checked, so
    // the two items are expected to be set together.
    if (activity.undoMenuItem != null) {
      activity.undoMenuItem.setEnabled(position > 0);
      activity.redoMenuItem.setEnabled(position < entries.size());
    }
  }
}
