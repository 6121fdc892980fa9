/*
 * Trims the text first, so a name of only spaces also makes nothing. It then creates or renames
 * through the store and reloads the screen's list.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Creates an article under the screen's parentId when the index is negative, else renames
 * volumes[index]. An empty name makes nothing.
 */
class RenameClickListener implements DialogInterface.OnClickListener {
  final VolumeManagementActivity activity;
  final EditText editText;
  final String oldName;
  final int index;

  RenameClickListener(VolumeManagementActivity activity, EditText editText, String oldName, int index) {
    this.activity = activity;
    this.editText = editText;
    this.oldName = oldName;
    this.index = index;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    String name = editText.getText().toString().trim();
    if (name.length() == 0) {
      return;
    }
    if (index < 0) {
      // The new article goes last under parentId and belongs to the current user.
      activity.volumeStore.createItem(activity.parentId, name);
    } else {
      // index picks from the screen's volumes list, so it must match the row the dialog was opened
      // for.
      activity.volumeStore.rename(activity.volumes.get(index).getId(), name);
    }
    activity.reloadVolumes();
  }
}
