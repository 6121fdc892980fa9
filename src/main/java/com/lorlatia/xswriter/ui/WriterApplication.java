/*
 * Holds process-wide state that screens reach through the application object: two staleness flags
 * and a map of undo histories filled on demand.
 */
package com.lorlatia.xswriter.ui;

import android.app.Application;

import com.lorlatia.xswriter.util.HistoryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags that tell the main screen to reload its book tree or chapter list, and the edit history of
 * each chapter for the app's lifetime.
 */
public class WriterApplication extends Application {
  private boolean bookDirty;
  private boolean documentDirty;
  /**
   * Entries are never removed, so a chapter reopened later in the same process gets its old
   * history back.
   */
  private final Map<Long, HistoryManager> histories = new HashMap<Long, HistoryManager>();

  public boolean isBookDirty() {
    return bookDirty;
  }

  public void setBookDirty(boolean dirty) {
    bookDirty = dirty;
  }

  public boolean isDocumentDirty() {
    return documentDirty;
  }

  public void setDocumentDirty(boolean dirty) {
    documentDirty = dirty;
  }

  /**
   * The first request for an id creates an empty history; later calls return that same object.
   */
  public HistoryManager getHistoryManager(long documentId) {
    HistoryManager manager = histories.get(documentId);
    if (manager == null) {
      manager = new HistoryManager();
      histories.put(documentId, manager);
    }
    return manager;
  }
}
