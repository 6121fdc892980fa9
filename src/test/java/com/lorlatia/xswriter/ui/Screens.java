/*
 * Helpers that stand in for a user's taps in the UI tests. Each finds what the user would see (the
 * last started activity, a menu item by title, the latest dialog) and calls the same callback a
 * real tap would. They rely on Robolectric's record of started activities and of the latest
 * dialog, so a step must follow the action that opened what it works on. confirm idles the main
 * looper so that work posted by the OK handler is done before the test checks it.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.fgjf.gjr.R;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** How the tests press what a user presses. */
class Screens {
  /** Opens the screen that the activity started last, as the user sees it come up. */
  static <T extends Activity> T next(Activity from, Class<T> screen) {
    // Takes the started intent off Robolectric's record, so a second call sees the next one; fails
    // if it was for another screen.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(screen, intent).setup().get();
  }

  /** Taps a command of the main screen's sliding menu, opened with the menu key. */
  static void command(FileListActivity main, String text) {
    // Passes a null event, so onKeyUp must not read it; the menu key toggles the sliding menu.
    main.onKeyUp(KeyEvent.KEYCODE_MENU, null);
    ArrayList<View> found = new ArrayList<View>();
    // Takes the first view anywhere in the window whose text contains the command; found.get(0)
    // throws if none does.
    main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    found.get(0).performClick();
  }

  /** Picks an options menu item, or one of its submenu, by title. */
  static void menu(Activity activity, String title) {
    // A fresh menu each time, filled by the activity's own onCreateOptionsMenu, so the items match
    // what the action bar would offer.
    MenuBuilder menu = new MenuBuilder(activity);
    activity.onCreateOptionsMenu(menu);
    activity.onOptionsItemSelected(find(menu, title));
  }

  private static MenuItem find(Menu menu, String title) {
    MenuItem found = null;
    for (int i = 0; i < menu.size() && found == null; i++) {
      MenuItem item = menu.getItem(i);
      // Exact title match, searching submenus depth first; null when nothing matches, and the
      // activity then receives null.
      found = title.contentEquals(item.getTitle()) ? item : item.hasSubMenu() ? find(item.getSubMenu(), title) : null;
    }
    return found;
  }

  /** Picks the context menu item of this order on the list row at position. */
  static void context(Activity activity, int order, final int position) {
    // Only getMenuInfo and the order are real: the info's view is null and its row id 0, so
    // handlers must go by position.
    RoboMenuItem item = new RoboMenuItem() {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return new AdapterView.AdapterContextMenuInfo(null, position, 0);
      }
    };
    // The order is the only field set to tell items apart.
    item.setOrder(order);
    activity.onContextItemSelected(item);
  }

  /** Shows what the latest alert dialog's text field holds, after typing text there if given, then presses OK. */
  static String confirm(String text) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    String shown = null;
    // Dialogs without a text field give null.
    if (shadowOf(dialog).getView() instanceof EditText) {
      EditText field = (EditText) shadowOf(dialog).getView();
      shown = field.getText().toString();
      if (text != null) {
        field.setText(text);
      }
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs what the click posted to the main looper before returning.
    ShadowLooper.idleMainLooper();
    return shown;
  }

  /** Taps a row of the latest list selector dialog. */
  static void select(int position) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Works only for dialogs holding a list with id selector_listview.
    ListView list = (ListView) dialog.findViewById(R.id.selector_listview);
    list.performItemClick(null, position, 0);
  }
}
