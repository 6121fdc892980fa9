/*
 * On a drop, reorders the shared article list, writes the new order to the store, and rebuilds the
 * adapter's titles from the list. When a volume screen has been set, it also reloads that screen.
 */
package com.lorlatia.xswriter.ui;

import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.model.store.VolumeStore;
import com.lorlatia.xswriter.ui.adapter.FileListAdapter;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/**
 * Moves a dropped row in the list and its adapter and stores the new order.
 */
class DocumentDropListener implements DragSortListView.DropListener {
  final FileListAdapter adapter;
  final List<Article> articles;
  final VolumeStore store;
  VolumeManagementActivity activity;

  DocumentDropListener(FileListAdapter adapter, List<Article> articles, VolumeStore store) {
    this.adapter = adapter;
    this.articles = articles;
    this.store = store;
  }

  /** The volume screen reloads its volumes after a drop. */
  void setActivity(VolumeManagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public void drop(int from, int to) {
    // Removes first, then inserts at to: moving from 0 to 2 in [A, B, C] gives [B, C, A].
    articles.add(to, articles.remove(from));
    store.saveOrder(articles);
    // The adapter holds titles only, so it is cleared and refilled from the reordered list rather
    // than moved in place.
    adapter.clear();
    for (Article article : articles) {
      adapter.add(article.getTitle());
    }
    if (activity != null) {
      activity.reloadVolumes();
    }
  }
}
