/*
 * Opens the editor for the document whose index in the screen's documents list equals the tapped
 * row position.
 */
package com.lorlatia.xswriter.ui;

import android.view.View;
import android.widget.AdapterView;

class DocumentItemClickListener implements AdapterView.OnItemClickListener {
  final FileListActivity activity;

  DocumentItemClickListener(FileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.openEditor(activity.documents.get(position).getId());
  }
}
