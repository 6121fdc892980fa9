/*
 * An immutable record of one text change, holding what is needed to reverse it (oldText back in
 * place of newText at start) or to replay it.
 */
package com.lorlatia.xswriter.util;

/**
 * One edit: at start, oldText was replaced by newText.
 */
public class HistoryEntry {
  private final int start;
  private final String oldText;
  private final String newText;

  public HistoryEntry(int start, String oldText, String newText) {
    this.start = start;
    this.oldText = oldText;
    this.newText = newText;
  }

  public int getStart() {
    return start;
  }

  public String getOldText() {
    return oldText;
  }

  public String getNewText() {
    return newText;
  }
}
