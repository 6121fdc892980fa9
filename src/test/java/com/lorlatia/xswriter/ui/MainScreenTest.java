/*
 * Checks the main screen, the book tree in its sliding menu, and the book, volume and chapter
 * lists against a VolumeStore opened before each test on the same application. Items are made with
 * createItem(parentId, title): parent 0 makes a book, a book's id makes a volume, and a volume's
 * id makes a chapter. The tests then read titles back from the list adapters or from the store.
 * start builds a fully set up screen with a parent_id extra, and the titles helpers join a list's
 * items with commas so one assertion covers both order and content. Context menu items are picked
 * by order number through Screens.context.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.model.store.VolumeStore;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the book tree, books and volumes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  /**
   * Opened anew in openStore for each test; screens started later see what it writes, so tests
   * seed data without going through the UI.
   */
  VolumeStore store;

  @Before
  public void openStore() {
    store = new VolumeStore(RuntimeEnvironment.getApplication());
    store.open();
  }

  /**
   * parentId goes in the parent_id extra: 0 for the main screen, a book id for the volume list.
   */
  static <T extends BaseActivity> T start(Class<T> screen, long parentId) {
    return Robolectric.buildActivity(screen, new Intent().putExtra("parent_id", parentId)).setup().get();
  }

  /**
   * Joins the items' string forms with commas and no spaces, giving an empty string for an empty
   * list, e.g. "第2卷,卷一".
   */
  static String titles(ListAdapter adapter) {
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < adapter.getCount(); i++) {
      titles.append(i == 0 ? "" : ",").append(adapter.getItem(i));
    }
    return titles.toString();
  }

  static String titles(BaseActivity screen) {
    // Reads the list with id listview, which every list screen here holds as a DragSortListView.
    return titles(((DragSortListView) screen.findViewById(R.id.listview)).getAdapter());
  }

  @Test
  public void firstStartHasNoBooksAndTwoBackPressesClose() {
    // With an empty store the title says there are no books, and New only toasts a hint.
    FileListActivity main = start(FileListActivity.class, 0);
    assertEquals("没有书籍", main.getTitle().toString());
    Screens.menu(main, "新建");
    assertEquals("请在书籍管理界面添加书籍", ShadowToast.getTextOfLatestToast());
    // The first back press only warns; the second finishes.
    main.onBackPressed();
    assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    assertFalse(main.isFinishing());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void booksAreMadeRenamedDeletedAndOpened() {
    FileListActivity main = start(FileListActivity.class, 0);
    Screens.command(main, "书籍管理");
    BookManagementActivity books = Screens.next(main, BookManagementActivity.class);
    Screens.menu(books, "新建");
    Screens.confirm("书A");
    Screens.menu(books, "新建");
    Screens.confirm("书B");
    // Context order 0 on row 0 renames: the dialog opens showing the current title 书A, which
    // confirm replaces.
    Screens.context(books, 0, 0);
    assertEquals("书A", Screens.confirm("书C"));
    // Order 3 on row 1 deletes 书B after confirmation, leaving one book.
    Screens.context(books, 3, 1);
    Screens.confirm(null);
    assertEquals("书C", titles(books));
    assertEquals(1, store.getBooks().size());
    // Tapping a book opens its volume list with that book's id as parent.
    books.listView.performItemClick(null, 0, 0);
    VolumeManagementActivity volumes = Screens.next(books, VolumeManagementActivity.class);
    assertEquals(store.getBooks().get(0).getId().longValue(), volumes.parentId);
  }

  @Test
  public void volumesAreMadeRenamedMovedOrderedAndDeleted() {
    // The main screen is built before the changes so it can be paused and resumed at the end to
    // pick them up.
    long book = store.createItem(0, "书A");
    ActivityController<FileListActivity> main = Robolectric.buildActivity(FileListActivity.class).setup();
    VolumeManagementActivity volumes = start(VolumeManagementActivity.class, book);
    // New volumes get default names counting up from 1, already filled in the dialog's field when
    // it opens.
    for (String expected : new String[] {"第1卷", "第2卷", "第3卷"}) {
      Screens.menu(volumes, "新建");
      assertEquals(expected, Screens.confirm(null));
    }
    Screens.context(volumes, 0, 0);
    Screens.confirm("卷一");
    // Order 1 moves a volume to another book; while this is the only book it just toasts.
    Screens.context(volumes, 1, 0);
    assertEquals("没有其他书籍可移动", ShadowToast.getTextOfLatestToast());
    long other = store.createItem(0, "书B");
    // Position 0 of the selector must be 书B, since that is where 第3卷 lands.
    Screens.context(volumes, 1, 2);
    Screens.select(0);
    assertEquals("第3卷", store.getChildren(other).get(0).getTitle());
    ((DragSortListView) volumes.listView).moveItem(0, 1);
    assertEquals("第2卷,卷一", titles(start(VolumeManagementActivity.class, book)));
    // Order 3 deletes; row 0 is now 第2卷, so only 卷一 is left.
    Screens.context(volumes, 3, 0);
    Screens.confirm(null);
    assertEquals("卷一", titles(volumes));

    // Pausing and resuming the main screen reloads the book tree, which now shows the renamed
    // volume under book 0.
    ExpandableListAdapter tree = main.pause().resume().get().bookListView.getExpandableListAdapter();
    assertEquals("卷一", ((Article) tree.getChild(0, 0)).getTitle());
  }

  @Test
  public void bookTreeKeepsOneBookOpenAndPicksTheCurrentVolume() {
    // Two books, each with one volume; only 书B's volume has a chapter.
    store.createItem(store.createItem(0, "书A"), "第1卷");
    long volume = store.createItem(store.createItem(0, "书B"), "默认卷");
    store.createItem(volume, "第1章 起");
    FileListActivity main = start(FileListActivity.class, 0);
    ExpandableListView tree = main.bookListView;
    // Expanding the second group collapses the first, so at most one book is open.
    tree.expandGroup(0);
    tree.expandGroup(1);
    assertFalse(tree.isGroupExpanded(0));
    // Flat position 2 is the volume row under 书B, after the two group rows; the volume id is
    // passed as the row id.
    tree.performItemClick(null, 2, volume);
    assertEquals("书B", main.getTitle().toString());
    assertEquals("第1章 起", titles(main));
    // The chosen volume is remembered: a new main screen opens on 书B.
    assertEquals("书B", start(FileListActivity.class, 0).getTitle().toString());
  }

  @Test
  public void chaptersAreNumberedOpenedAndChangedFromTheirMenu() {
    // Chapters numbered 3 and 12 make the next number 13, one more than 12 and not the count plus
    // one, which would be 3.
    long book = store.createItem(0, "书A");
    long volume = store.createItem(book, "第1卷");
    store.createItem(volume, "第3章 a");
    store.createItem(volume, "第12章 b");
    FileListActivity main = start(FileListActivity.class, 0);
    Screens.menu(main, "新建");
    // Confirming with an empty title adds nothing, so the list is unchanged.
    assertEquals("第13章 ", Screens.confirm(""));
    assertEquals("第3章 a,第12章 b", titles(main));
    Screens.menu(main, "新建");
    Screens.confirm("第13章 c");
    ((DragSortListView) main.findViewById(R.id.listview)).performItemClick(null, 2, 0);
    assertEquals(main.documents.get(2).getId().longValue(),
        shadowOf(main).getNextStartedActivity().getLongExtra("document_id", -1));
    // Orders on a chapter row: 1 renames, 2 moves to another volume, 3 only toasts that dragging
    // sets the order, 4 shares the body, 5 copies it, and 6 deletes after confirmation.
    Screens.context(main, 1, 0);
    Screens.confirm("第3章 甲");
    Screens.context(main, 2, 0);
    assertEquals("没有其他卷可移动", ShadowToast.getTextOfLatestToast());
    long other = store.createItem(book, "第2卷");
    Screens.context(main, 2, 0);
    Screens.select(0);
    assertEquals("第3章 甲", store.getChildren(other).get(0).getTitle());
    // The moved chapter has left this volume's list.
    assertEquals("第12章 b,第13章 c", titles(main));
    Screens.context(main, 3, 0);
    assertEquals(main.getString(R.string.drag_sort_order), ShadowToast.getTextOfLatestToast());
    // Share and copy use the stored body, so one is saved first.
    store.saveBody(main.documents.get(0).getId(), "正文");
    Screens.context(main, 4, 0);
    // The share goes through a chooser; the text sits in the wrapped intent's EXTRA_TEXT.
    Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("正文", shared.getStringExtra(Intent.EXTRA_TEXT));
    Screens.context(main, 5, 0);
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    assertEquals("正文", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    ((DragSortListView) main.findViewById(R.id.listview)).moveItem(0, 1);
    // The drag is stored: a fresh main screen lists the new order.
    assertEquals("第13章 c,第12章 b", titles(start(FileListActivity.class, 0)));
    Screens.context(main, 6, 0);
    Screens.confirm(null);
    assertEquals("第12章 b", titles(main));
  }

  @Test
  public void lostVolumeFallsBackToTheFirstAndABookTakesItsContentsAlong() {
    long book = store.createItem(0, "书A");
    long first = store.createItem(book, "第1卷");
    long chapter = store.createItem(store.createItem(book, "第2卷"), "第1章");
    // A saved default_volume_id that matches no volume makes the main screen fall back to the
    // book's first volume.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putLong("default_volume_id", 999).commit();
    assertEquals(first, start(FileListActivity.class, 0).getCurrentVolumeId());
    // Deleting a book also removes its volumes and their chapters.
    store.delete(book);
    assertNull(store.findArticle(chapter));
    assertNull(store.findArticle(first));
  }
}
