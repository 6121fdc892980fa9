/*
 * Handles the OK button of the name dialog on the chapter list: it trims the typed name, then
 * either creates a chapter or renames the chosen document through the volume store, and finally
 * marks the chapter list stale and redraws the screen.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Creates a chapter in the current volume when the position is negative, else renames
 * documents[position]. An empty name makes nothing.
 */
class RenameDialogListener implements DialogInterface.OnClickListener {
  final FileListActivity activity;
  final EditText editText;
  final String oldName;
  final int position;

  RenameDialogListener(FileListActivity activity, EditText editText, String oldName, int position) {
    this.activity = activity;
    this.editText = editText;
    this.oldName = oldName;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // Trimming first means a name made only of spaces counts as empty and is ignored.
    String name = editText.getText().toString().trim();
    if (name.length() == 0) {
      return;
    }
    if (position < 0) {
      activity.volumeStore.createItem(activity.getCurrentVolumeId(), name);
    } else {
      // position indexes activity.documents as that list stands when the button is pressed.
      activity.volumeStore.rename(activity.documents.get(position).getId(), name);
    }
    // Both branches set the application's document flag before refreshing.
    activity.getApp().setDocumentDirty(true);
    activity.refresh(false);
  }
}
