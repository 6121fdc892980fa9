/*
 * Moves the volume to the tapped book, where it goes last in order, then closes the dialog and
 * reloads the screen's list.
 */
package com.lorlatia.xswriter.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorlatia.xswriter.model.Article;

import java.util.List;

/**
 * Moves a volume to the book tapped in the move dialog.
 */
class MoveItemClickListener implements AdapterView.OnItemClickListener {
  final VolumeManagementActivity activity;
  final List<Article> targets;
  final long volumeId;
  final Dialog dialog;

  MoveItemClickListener(VolumeManagementActivity activity, List<Article> targets, long volumeId, Dialog dialog) {
    this.activity = activity;
    this.targets = targets;
    this.volumeId = volumeId;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // targets must be in the dialog list's row order, since the tapped position indexes it.
    activity.volumeStore.move(volumeId, targets.get(position).getId());
    dialog.dismiss();
    activity.reloadVolumes();
  }
}
