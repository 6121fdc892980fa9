/*
 * Feeds an expandable list, with books as groups and each book's volumes as children, all read
 * from the activity's volume store. reload must run before the list is shown and after the store
 * changes. It replaces books and rebuilds volumes, so volumes.get(i) always holds the children of
 * books.get(i). Group and child ids are the articles' own ids, which is why hasStableIds reports
 * true. Tapping a child stores that volume as the default, marks the chapter list stale and
 * refreshes the screen.
 */
package com.lorlatia.xswriter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.ui.FileListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The book tree: books and their volumes. Tapping a volume makes it the default volume.
 */
public class BookAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
  final FileListActivity activity;
  /**
   * Starts empty, so every count is zero until the first reload.
   */
  private List<Article> books = new ArrayList<Article>();
  private final List<List<Article>> volumes = new ArrayList<List<Article>>();

  public BookAdapter(FileListActivity activity) {
    this.activity = activity;
  }

  public void reload() {
    books = activity.volumeStore.getBooks();
    // Clearing before refilling keeps volumes the same length as books; leftover entries would
    // pair a book with another book's volumes.
    volumes.clear();
    for (Article book : books) {
      volumes.add(activity.volumeStore.getChildren(book.getId()));
    }
  }

  @Override
  public int getGroupCount() {
    return books.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return volumes.get(groupPosition).size();
  }

  @Override
  public Article getGroup(int groupPosition) {
    return books.get(groupPosition);
  }

  @Override
  public Article getChild(int groupPosition, int childPosition) {
    return volumes.get(groupPosition).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    return getGroup(groupPosition).getId();
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return getChild(groupPosition, childPosition).getId();
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  private View row(int layout, String title, View convertView, ViewGroup parent) {
    // Reuses a recycled row when one is given. Both layouts used here have a TextView as their
    // root, and the cast relies on that.
    TextView view = (TextView) (convertView != null ? convertView
        : activity.getLayoutInflater().inflate(layout, parent, false));
    view.setText(title);
    return view;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    return row(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition).getTitle(), convertView, parent);
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    View view = row(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).getTitle(),
        convertView, parent);
    // Indents each volume by 48 density-independent pixels so it sits under its book, e.g. 96
    // pixels at density 2.
    view.setPadding((int) (48 * activity.getResources().getDisplayMetrics().density), 0, 0, 0);
    return view;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    // id comes from getChildId, so it is the tapped volume's article id.
    activity.setDefaultVolumeId(id);
    activity.getApp().setDocumentDirty(true);
    activity.refresh(false);
    // Returning true marks the click as handled.
    return true;
  }
}
