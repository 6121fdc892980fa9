/*
 * Collapses every group except the one just expanded.
 */
package com.lorlatia.xswriter.ui;

import android.widget.ExpandableListView;

/**
 * Keeps one book of the book tree open at a time.
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
  final FileListActivity activity;

  GroupExpandListener(FileListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onGroupExpand(int groupPosition) {
    // The group count is read on each pass. Collapsing a group that is already closed changes
    // nothing.
    for (int i = 0; i < activity.bookListView.getExpandableListAdapter().getGroupCount(); i++) {
      if (i != groupPosition) {
        activity.bookListView.collapseGroup(i);
      }
    }
  }
}
