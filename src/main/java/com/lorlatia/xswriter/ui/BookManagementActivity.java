/*
 * Reuses the volume screen with parent 0, so its list holds books. A tap opens a volume screen for
 * the tapped book.
 */
package com.lorlatia.xswriter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * The books, the only place where books are made: new, rename, order and delete work as for
 * volumes; tapping a book opens its volumes.
 */
public class BookManagementActivity extends VolumeManagementActivity implements AdapterView.OnItemClickListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Forces parent 0 on the intent before super.onCreate runs, whatever parent_id the starting
    // intent carried.
    getIntent().putExtra("parent_id", 0L);
    super.onCreate(savedInstanceState);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // A book has no book to be moved into.
    menu.getItem(1).setVisible(false);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(this, VolumeManagementActivity.class);
    // The new volume screen gets the tapped book's id as its parent, so it lists that book's
    // volumes.
    intent.putExtra("parent_id", volumes.get(position).getId().longValue());
    startActivity(intent);
  }
}
