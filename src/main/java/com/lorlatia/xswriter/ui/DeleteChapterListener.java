/*
 * Deletes the chapter and anything stored under it, flags the app's document as changed, and
 * refreshes the file list.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;

import com.lorlatia.xswriter.model.Article;

/**
 * Deletes a chapter after its confirmation.
 */
class DeleteChapterListener implements DialogInterface.OnClickListener {
  final FileListActivity activity;
  final Article document;

  DeleteChapterListener(FileListActivity activity, Article document) {
    this.activity = activity;
    this.document = document;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.volumeStore.delete(document.getId());
    activity.getApp().setDocumentDirty(true);
    // Runs after the delete, so the refreshed list reads the store without the removed row.
    activity.refresh(false);
  }
}
