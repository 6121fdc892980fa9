/*
 * Robolectric tests of the chapter editor. Each test gets a fresh book and volume in the store and
 * opens chapters through the document_id extra. Settings are written to default preferences before
 * the editor starts, because they shape its layout. Timed behaviour such as autosave and the
 * return from full screen is driven by advancing the main looper's clock.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.model.store.VolumeStore;
import com.lorlatia.xswriter.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The editor: writing, saving, counts, undo and redo, appearance, copy, export, full screen, import. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
  VolumeStore store;
  SharedPreferences prefs;
  long volume;

  @Before
  public void makeVolume() {
    store = new VolumeStore(RuntimeEnvironment.getApplication());
    store.open();
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    // Parent 0 makes the book, and the volume under it is the parent of every chapter these tests
    // create.
    volume = store.createItem(store.createItem(0, "书A"), "第1卷");
  }

  ActivityController<EditorActivity> open(long chapter) {
    // setup runs create, start and resume, so the editor is fully shown when it is returned.
    return Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("document_id", chapter)).setup();
  }

  static String text(EditorActivity editor, int id) {
    return ((TextView) editor.findViewById(id)).getText().toString();
  }

  @Test
  public void writingIsSavedCountedAndTimed() {
    // The minute speed unit shows only the per-minute rate.
    prefs.edit().putString("editor_speed_unit", "minute").commit();
    long chapter = store.createItem(volume, "第1章");
    store.saveBody(chapter, "开头");
    ActivityController<EditorActivity> controller = open(chapter);
    EditorActivity editor = controller.get();
    assertEquals("第1章", editor.getSupportActionBar().getTitle());
    // The cursor starts at the end of the saved body, two characters in.
    assertEquals(2, editor.documentBody.getSelectionEnd());
    editor.documentBody.getText().append(" 你好");
    // Advancing the clock by one interval runs the autosave task once.
    ShadowLooper.idleMainLooper(EditorActivity.autoSaveIntervalMs, TimeUnit.MILLISECONDS);
    assertEquals("开头 你好", store.findArticle(chapter).getBody());
    assertTrue(text(editor, R.id.auto_save).startsWith("保存于"));
    // The body has four characters plus a space, and the count is four, so the space is not
    // counted.
    assertEquals("共4字", text(editor, R.id.word_count));
    assertTrue(text(editor, R.id.word_count_minute).endsWith("字/分钟"));
    assertEquals(View.GONE, editor.findViewById(R.id.word_count_hour).getVisibility());
    editor.documentBody.getText().append("！");
    // Pausing saves text typed since the last autosave.
    controller.pause();
    assertEquals("开头 你好！", store.findArticle(chapter).getBody());
  }

  @Test
  public void settingsHideTheBarAndIndentNewLines() {
    // Hides the edit bar, turns off the speed display and turns indenting on.
    prefs.edit().putBoolean("editor_show_edit_bar", false).putString("editor_speed_unit", "none")
        .putBoolean("editor_indent", true).commit();
    EditorActivity editor = open(store.createItem(volume, "第1章")).get();
    assertEquals(View.GONE, editor.findViewById(R.id.edit_status_bar).getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.word_count_minute).getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.word_count_hour).getVisibility());
    editor.documentBody.getText().append("一");
    editor.documentBody.getText().append("\n");
    // Indenting puts two full-width spaces before the first line and again after each newline.
    assertEquals("　　一\n　　", editor.documentBody.getText().toString());
  }

  @Test
  public void undoAndRedoWalkTheHistoryWhichOutlivesTheEditor() {
    long chapter = store.createItem(volume, "第1章");
    store.saveBody(chapter, "原文");
    ActivityController<EditorActivity> controller = open(chapter);
    EditorActivity editor = controller.get();
    Editable text = editor.documentBody.getText();
    text.append("一");
    text.append("二");
    // Three edits: two appends, then a replacement of the first two characters.
    text.replace(0, 2, "改");
    // Each undo reverses one edit, the latest first.
    for (String expected : new String[] {"原文一二", "原文一", "原文"}) {
      Screens.menu(editor, "撤销");
      assertEquals(expected, text.toString());
    }
    // At the start of history the undo item is disabled, and undoing anyway gives the
    // earliest-version toast.
    assertFalse(editor.undoMenuItem.isEnabled());
    Screens.menu(editor, "撤销");
    assertEquals("已到最前版本", ShadowToast.getTextOfLatestToast());
    for (String expected : new String[] {"原文一", "原文一二", "改一二"}) {
      Screens.menu(editor, "重做");
      assertEquals(expected, text.toString());
    }
    assertFalse(editor.redoMenuItem.isEnabled());
    Screens.menu(editor, "重做");
    assertEquals("已到最新版本", ShadowToast.getTextOfLatestToast());
    // Destroying the editor leaves the history in the application object, so a new editor can
    // still undo, after which redo is enabled.
    controller.pause().stop().destroy();
    editor = open(chapter).get();
    Screens.menu(editor, "撤销");
    assertEquals("原文一二", editor.documentBody.getText().toString());
    assertTrue(editor.redoMenuItem.isEnabled());
  }

  /** Which rows of an option dialog carry the mark. */
  static String marks(ListView list) {
    // Builds '+' where a row's end image is set and '-' where it is clear, by binding each row
    // directly.
    StringBuilder marks = new StringBuilder();
    for (int i = 0; i < list.getCount(); i++) {
      ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.drag_handle);
      marks.append(icon.getDrawable() == null ? '-' : '+');
    }
    return marks.toString();
  }

  static String looks(EditorActivity editor) {
    // Gives the text size in scaled pixels, then the status bar colour, the body background and
    // the text colour, in hex.
    return editor.documentBody.getTextSize() / editor.getResources().getDisplayMetrics().scaledDensity + " "
        + Integer.toHexString(((ColorDrawable) editor.findViewById(R.id.edit_status_bar).getBackground()).getColor())
        + " " + Integer.toHexString(((ColorDrawable) editor.documentBody.getBackground()).getColor())
        + " " + Integer.toHexString(editor.documentBody.getCurrentTextColor());
  }

  @Test
  public void fontSizeAndColoursAreListedMarkedAppliedAndKept() {
    long chapter = store.createItem(volume, "第1章");
    EditorActivity editor = open(chapter).get();
    // Each row holds the menu title, the expected labels and the default marks: size index 2 and
    // colour index 0.
    String[][] dialogs = {{"字体大小", "小,较小,中,较大,大", "--+--"}, {"背景颜色", "默认,米黄,浅绿,深灰", "+---"},
        {"文字颜色", "黑色,灰色,深蓝,白色", "+---"}};
    for (String[] dialog : dialogs) {
      Screens.menu(editor, dialog[0]);
      ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.selector_listview);
      assertEquals(dialog[1], MainScreenTest.titles(list.getAdapter()));
      assertEquals(dialog[2], marks(list));
      // Picking the last row must move the mark to that row alone.
      list.performItemClick(null, list.getCount() - 1, 0);
      assertTrue(marks(list).matches("-+\\+"));
    }
    // The largest size and the last colours are applied, the background to both the bar and the
    // body. A newly opened editor shows the same, so the choices are kept.
    assertEquals("26.0 ff263238 ff263238 ffffffff", looks(editor));
    assertEquals("26.0 ff263238 ff263238 ffffffff", looks(open(chapter).get()));
  }

  @Test
  public void copyExportAndFullScreen() throws Exception {
    // Exports are sent under the cache folder through save_root_location.
    File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export");
    prefs.edit().putString("save_root_location", root.getPath()).commit();
    long chapter = store.createItem(volume, "第1章");
    EditorActivity editor = open(chapter).get();
    editor.documentBody.setText("全文");
    Screens.menu(editor, "复制全文");
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    assertEquals("全文", ((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    Screens.menu(editor, "导出");
    // The file is written to root/book/volume/title.txt.
    assertEquals("全文", FileUtils.readText(new File(root, "书A/第1卷/第1章.txt")));
    // The started activity is the chooser; the send intent it offers sits in its EXTRA_INTENT.
    Intent shared = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("全文", shared.getStringExtra(Intent.EXTRA_TEXT));
    Screens.menu(editor, "全屏");
    assertFalse(editor.getSupportActionBar().isShowing());
    // The menu key brings the action bar back after one second of looper time.
    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(editor.getSupportActionBar().isShowing());
  }

  EditorActivity share(Intent intent) {
    return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
  }

  @Test
  public void textFromAnotherAppBecomesAChapter() throws Exception {
    // Removes the book made in setup, so shared text builds its own book and volume.
    store.delete(store.getBooks().get(0).getId());
    EditorActivity editor = share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, "标题")
        .putExtra(Intent.EXTRA_TEXT, "正文"));
    assertEquals("正文", editor.documentBody.getText().toString());
    Article book = store.getBooks().get(0);
    Article folder = store.getChildren(book.getId()).get(0);
    // Shared text lands in a new book and volume, and that volume becomes the default.
    assertEquals("外部文件/默认卷", book.getTitle() + "/" + folder.getTitle());
    assertEquals(folder.getId().longValue(), prefs.getLong("default_volume_id", -1));
    // Without a subject, the chapter title is a prefix followed by the first five characters of
    // the text.
    share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "一二三四五六七"));
    File outside = File.createTempFile("外来稿", ".txt");
    Files.write(outside.toPath(), "文件正文".getBytes("UTF-8"));
    // A shared file becomes a chapter named after the file, with the file's text as its body.
    share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outside)));
    File inside = new File(RuntimeEnvironment.getApplication().getFilesDir(), "私有.txt");
    Files.write(inside.toPath(), "私有正文".getBytes("UTF-8"));
    // A view intent for a file in the app's private folder gives a chapter named after the file,
    // with an empty body.
    share(new Intent(Intent.ACTION_VIEW, Uri.fromFile(inside)));
    StringBuilder chapters = new StringBuilder();
    for (Article chapter : store.getChildren(folder.getId())) {
      chapters.append(chapter.getTitle()).append('=').append(chapter.getBody()).append(';');
    }
    assertEquals("标题=正文;外部文件：一二三四五=一二三四五六七;" + outside.getName() + "=文件正文;私有.txt=;", chapters.toString());
    // The main screen then lists all four chapters of the default volume.
    assertEquals(4, MainScreenTest.start(FileListActivity.class, 0).documents.size());
  }

  @Test
  public void typedWordsCountForTodayAndAgainstTheLockGoal() {
    // Lock mode starts with five words left to write.
    prefs.edit().putLong("lock_mode_word_left", 5).commit();
    EditorActivity editor = open(store.createItem(volume, "第1章")).get();
    editor.documentBody.getText().append("你好 世界");
    Screens.menu(editor, "撤销");
    Screens.menu(editor, "重做");
    // Undo and redo add nothing: four words typed, four counted, one left.
    assertEquals(4, editor.getWordStore().getTotalWordCount());
    assertEquals(1, prefs.getLong("lock_mode_word_left", 0));
    editor.documentBody.getText().append("再写");
    // Two more words would go past the goal, but the remaining count stops at zero.
    assertEquals(0, prefs.getLong("lock_mode_word_left", 0));
  }
}
