/*
 * Removes the volume's row and its chapters through the store's recursive delete, then has the
 * screen reload its list.
 */
package com.lorlatia.xswriter.ui;

import android.content.DialogInterface;

import com.lorlatia.xswriter.model.Article;

/**
 * Deletes a volume, with what it holds, after its confirmation.
 */
class DeleteVolumeListener implements DialogInterface.OnClickListener {
  final VolumeManagementActivity activity;
  final Article volume;

  DeleteVolumeListener(VolumeManagementActivity activity, Article volume) {
    this.activity = activity;
    this.volume = volume;
  }

  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.volumeStore.delete(volume.getId());
    // Reloading afterwards stops the screen's volumes list from still holding the deleted row.
    activity.reloadVolumes();
  }
}
