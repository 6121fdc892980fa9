/*
 * Starts the app the way the launcher would, with one book seeded into the store first. Checks
 * that the application object, the launch screen, the current book and volume, and the sliding
 * menu commands all come up together. It then measures, lays out and draws the whole window at the
 * display size into a bitmap and saves it as a PNG, which needs native graphics mode to hold real
 * pixels.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.store.VolumeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** The start: the launcher comes up through WriterApplication; the run writes target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
  @Test
  public void launcherShowsCurrentVolumeAndSlidingMenu() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Robolectric builds the application class named in the manifest, so this proves
    // WriterApplication is the one registered.
    assertTrue(app instanceof WriterApplication);
    VolumeStore store = new VolumeStore(app);
    store.open();
    long volume = store.createItem(store.createItem(0, "我的书"), "默认卷");
    store.createItem(volume, "第1章 开始");

    // The launch intent comes from the manifest's launcher entry, so this checks that
    // FileListActivity is the launcher screen.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(FileListActivity.class.getName(), launch.getComponent().getClassName());
    FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, launch).setup().get();

    // With a single book and volume, the main screen opens on it without any saved choice.
    assertEquals("我的书", activity.getTitle().toString());
    ListView chapters = (ListView) activity.findViewById(R.id.listview);
    assertEquals("第1章 开始", chapters.getAdapter().getItem(0));
    View decor = activity.getWindow().getDecorView();
    assertEquals(1, ((ExpandableListView) decor.findViewById(R.id.expandable_list_book)).getExpandableListAdapter().getGroupCount());
    assertEquals("未登录，点击登录", ((TextView) decor.findViewById(R.id.user_status)).getText().toString());
    // The menu key opens the sliding menu; each command must match exactly one view in the window.
    activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);
    for (String command : new String[] {"统计", "锁定模式", "设置", "书籍管理"}) {
      ArrayList<View> found = new ArrayList<View>();
      decor.findViewsWithText(found, command, View.FIND_VIEWS_WITH_TEXT);
      assertEquals(command, 1, found.size());
    }
    // A second press closes the menu again before the picture is drawn.
    activity.onKeyUp(KeyEvent.KEYCODE_MENU, null);

    int width = activity.getResources().getDisplayMetrics().widthPixels;
    int height = activity.getResources().getDisplayMetrics().heightPixels;
    // Measured and laid out by hand at the display size, so the drawing has that size.
    decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, width, height);
    Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(screen));
    // The path is relative to the working directory; the stream throws if target does not exist.
    FileOutputStream out = new FileOutputStream("target/main-screen.png");
    // The quality argument is ignored for PNG, which is lossless.
    screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }
}
