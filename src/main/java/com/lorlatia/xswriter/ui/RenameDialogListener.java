package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Creates a chapter in the current volume when the id is negative, else renames documents[id]. An
 * empty name makes nothing.
 */
class RenameDialogListener implements DialogInterface.OnClickListener {
  final FileListActivity activity;
  final EditText editText;
  final String oldName;
  final int chapterId;

  RenameDialogListener(FileListActivity activity, EditText editText, String oldName, int chapterId) {
    this.activity = activity;
    this.editText = editText;
    this.oldName = oldName;
    this.chapterId = chapterId;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    String name = editText.getText().toString().trim();
    if (name.length() == 0) {
      return;
    }
    if (chapterId < 0) {
      activity.volumeStore.createItem(activity.getCurrentBookId(), name);
    } else {
      activity.volumeStore.rename(activity.documents.get(chapterId).getId(), name);
    }
    activity.getApp().setDocumentDirty(true);
    activity.refresh(false);
  }
}
