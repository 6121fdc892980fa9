/*
 * Lists the volumes under the book given by the parent_id extra and lets the user create, rename,
 * move, reorder and delete them. volumes holds the Article objects and titles holds their titles
 * in the same order, so one list position indexes both. The adapter displays titles, and
 * reloadVolumes refills both lists from the store. Dialog actions go to listener objects that
 * receive this activity, and drag-and-drop goes to DocumentDropListener. Changes mark the
 * application's book or document data dirty.
 */
package com.lorlatia.xswriter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.ui.adapter.FileListAdapter;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class VolumeManagementActivity extends BaseActivity {
  final List<Article> volumes = new ArrayList<Article>();
  List titles;
  long parentId = 0;
  ListView listView;
  private FileListAdapter adapter;

  /**
   * A negative index creates a volume whose default name carries the next number, so 3 volumes
   * give 第4卷. Otherwise it renames volumes[index], starting from its current title. The cursor is
   * placed after the default text.
   */
  private void showVolumeDialog(int index) {
    final EditText edittext = new EditText(this);
    edittext.setSingleLine();
    String defaultName = index < 0 ?
      "第" + (volumes.size() + 1) + "卷" : volumes.get(index).getTitle();
    edittext.setText(defaultName);
    edittext.setSelection(defaultName.length());
    DialogInterface.OnClickListener dl = new RenameClickListener(
        this, edittext, defaultName, index);
    AlertDialog.Builder alert = new AlertDialog.Builder(this);
    alert.setTitle(index < 0 ? "新建卷" : "重命名").setView(edittext)
        .setPositiveButton("确定", dl)
        .setNegativeButton("取消", null).show();
  }

  /**
   * Offers every book except the current parent; with one book or fewer there is no target. others
   * and titles stay aligned, so the clicked row's position picks the target in
   * MoveItemClickListener.
   */
  private void showMoveDialog(long volumeId) {
    List<Article> books = volumeStore.getBooks();
    if (books.size() <= 1) {
      showToast("没有其他书籍可移动");
      return;
    }

    List<Article> others = new ArrayList<Article>();
    List<String> titles = new ArrayList<String>();
    for (Article book : books) {
      if (book.getId() != parentId) {
        others.add(book);
        titles.add(book.getTitle());
      }
    }

    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true);

    dialog.setContentView(R.layout.dialog_list_selector);
    ListView list = (ListView)dialog.findViewById(R.id.selector_listview);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        this, android.R.layout.simple_list_item_1, titles);
    list.setAdapter(adapter);
    list.setOnItemClickListener(
        new MoveItemClickListener(this, others, volumeId, dialog));
    dialog.show();
  }

  /**
   * Rebuilds both lists from the store in one pass so their positions stay aligned, then redraws.
   */
  protected void reloadVolumes() {
    getApp().setBookDirty(true);
    volumes.clear();
    volumes.addAll(volumeStore.getChildren(parentId));
    titles.clear();
    for (Article volume : volumes) {
      titles.add(volume.getTitle());
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    // Order values 0 to 3 are set in onCreateContextMenu and select rename, move, a reorder hint
    // and delete; reordering itself is done by dragging.
    if (item.getOrder() < 0) return false;

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    final int index = info.position;
    final Article volume = volumes.get(index);
    // Marks documents dirty before any branch runs, including the hint-only one.
    getApp().setDocumentDirty(true);
    if (item.getOrder() == 0) {
      showVolumeDialog(index);
    } else if (item.getOrder() == 1) {
      showMoveDialog(volume.getId());
    } else if (item.getOrder() == 2) {
      showToast(getString(R.string.drag_sort_order));
    } else if (item.getOrder() == 3) {
      AlertDialog.Builder alert = new AlertDialog.Builder(this);

      alert.setTitle("删除");
      alert.setIcon(android.R.drawable.ic_dialog_alert);
      alert.setMessage("确定删除吗?");
      alert.setNegativeButton("取消", new CancelDialogListener(this));
      alert.setPositiveButton("确定", new DeleteVolumeListener(this, volume));
      alert.create().show();
    } else {
      return false;
    }
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_list);
    if (getIntent() == null) {
      throw new RuntimeException("intent should never be null");
    }
    // -1 means no parent was passed, and the screen finishes.
    parentId = getIntent().getLongExtra("parent_id", -1);
    if (parentId == -1) {
      finish();
    }

    listView = (ListView)findViewById(R.id.listview);
    volumes.clear();
    volumes.addAll(volumeStore.getChildren(parentId));
    titles = new ArrayList();
    for (Article volume : volumes) {
      titles.add(volume.getTitle());
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    adapter =
        new FileListAdapter(this, R.layout.listview_file_item, titles);
    adapter.setShowDetails(false);

    listView.setAdapter(adapter);

    // The cast requires the layout's list view to be a DragSortListView. The drop listener shares
    // the adapter, the volumes list and the store with this activity.
    DocumentDropListener dropper = new DocumentDropListener(
        adapter, volumes, volumeStore);
    dropper.setActivity(this);
    ((DragSortListView)listView).setDropListener(dropper);

    registerForContextMenu(listView);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    Article volume = volumes.get(info.position);
    menu.setHeaderTitle(volume.getTitle());
    menu.add(Menu.NONE, v.getId(), 0, "重命名");
    menu.add(Menu.NONE, v.getId(), 1, "移动到");
    menu.add(Menu.NONE, v.getId(), 2, "移动顺序");
    menu.add(Menu.NONE, v.getId(), 3, "删除");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(R.string.new_document)
        .setIcon(getNewIcon())
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    String title = item.getTitle().toString();
    // The item is matched by its title string, the same resource used in onCreateOptionsMenu.
    // Every item, including home, is also passed to the base handler, which finishes on home.
    if (getString(R.string.new_document).equals(title)) {
      getApp().setDocumentDirty(true);
      showVolumeDialog(-1);
    }
    return super.onOptionsItemSelected(item);
  }
}
