/*
 * Moves the chapter under the tapped volume, at the end of its order. It then closes the dialog,
 * flags the document as changed, and refreshes the file list.
 */
package com.lorlatia.xswriter.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.lorlatia.xswriter.model.Article;

import java.util.List;

/**
 * Moves a chapter to the volume tapped in the move dialog.
 */
class MoveTargetClickListener implements AdapterView.OnItemClickListener {
  final FileListActivity activity;
  final List<Article> targets;
  final long articleId;
  final Dialog dialog;

  MoveTargetClickListener(FileListActivity activity, List<Article> targets, long articleId, Dialog dialog) {
    this.activity = activity;
    this.targets = targets;
    this.articleId = articleId;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the parent and ord change; the chapter keeps its id and body.
    activity.volumeStore.move(articleId, targets.get(position).getId());
    dialog.dismiss();
    activity.getApp().setDocumentDirty(true);
    activity.refresh(false);
  }
}
