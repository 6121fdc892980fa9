/*
 * Robolectric tests of registration, login, logout, import of books made without an account,
 * syncing and the web screens, run against a local account server. Each test starts the server on
 * a free port and stores its address in a shared preference. Server replies arrive asynchronously,
 * so answer polls for the resulting toast. Checks that fail before any request is sent read the
 * latest toast at once.
 */
package com.lorlatia.xswriter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fgjf.gjr.R;
import com.lorlatia.xswriter.model.store.VolumeStore;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Accounts, import, sync and the web page, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  /**
   * The test application's default preferences, which the app under test also reads.
   */
  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  AccountServer server;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system choose a free port, which is read back on the next line.
    server = new AccountServer(0);
    // Stores this server's address under server_address before any screen starts.
    prefs.edit().putString("server_address", "http://127.0.0.1:" + server.server.getAddress().getPort() + "/").commit();
  }

  @After
  public void stopServer() {
    // Stopping with no delay frees the port at once for the next test.
    server.server.stop(0);
  }

  /** The toast that answers a request to the server. */
  static String answer() throws InterruptedException {
    // Cleared first so that a toast from an earlier step is not taken for the reply.
    ShadowToast.reset();
    // Polls up to 400 times at 25 ms, about 10 seconds, and runs posted main-thread work each
    // round so the reply's toast can appear. The returned text is null if no toast came.
    for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
      Thread.sleep(25);
      ShadowLooper.idleMainLooper();
    }
    return ShadowToast.getTextOfLatestToast();
  }

  static void type(BaseActivity screen, int field, String text) {
    ((TextView) screen.findViewById(field)).setText(text);
  }

  /**
   * Fills in and submits a fresh registration screen. Field checks answer synchronously, so the
   * latest toast is their message; a valid form needs answer to get the server's reply.
   */
  static String register(String username, String email, String password) throws InterruptedException {
    RegisterActivity register = MainScreenTest.start(RegisterActivity.class, 0);
    type(register, R.id.register_username, username);
    type(register, R.id.register_email, email);
    type(register, R.id.register_password, password);
    register.register(null);
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * The same steps for login, on a screen the caller reuses across attempts.
   */
  static String login(LoginActivity login, String username, String password) {
    type(login, R.id.login_email, username);
    type(login, R.id.login_password, password);
    login.login(null);
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void registerChecksTheFieldsAndLogsTheNewUserIn() throws Exception {
    // Each bad field is reported with its own message, without a request being sent.
    assertEquals("用户名至少为4个字符", register("abc", "a@b", "123456"));
    assertEquals("请输入合法的邮箱", register("writer", "ab", "123456"));
    assertEquals("密码至少为6个字符", register("writer", "a@b", "12345"));
    register("writer", "a@b", "123456");
    assertEquals("注册成功", answer());
    // A successful registration also logs the user in, storing the name and a positive id.
    assertEquals("writer", prefs.getString("user_username", null));
    assertTrue(prefs.getLong("user_id", 0) > 0);
    // A second account with the same username is refused by the server.
    register("writer", "c@d", "123456");
    assertEquals("注册失败: 用户名或邮箱已被注册", answer());
  }

  @Test
  public void loginShowsTheUsersBooksAndLogoutBringsBackTheOthers() throws Exception {
    VolumeStore store = new VolumeStore(RuntimeEnvironment.getApplication());
    store.open();
    // Parent 0 makes a top-level book, created while no one is logged in.
    store.createItem(0, "无账户的书");
    register("writer", "a@b", "123456");
    answer();
    ActivityController<FileListActivity> main = Robolectric.buildActivity(FileListActivity.class).setup();
    ((View) main.get().getWindow().getDecorView().findViewById(R.id.user_status)).performClick();
    LoginActivity login = Screens.next(main.get(), LoginActivity.class);
    // The user is still logged in from registering, so logging out first brings up the login panel
    // without the import button.
    login.logout(null);
    assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel).getVisibility());
    assertEquals(View.GONE, login.findViewById(R.id.login_bt_import).getVisibility());
    assertEquals("请输入邮箱或用户名", login(login, "", "123456"));
    assertEquals("请输入密码", login(login, "writer", ""));
    login(login, "writer", "654321");
    assertEquals("登录失败: 用户名或密码错误", answer());
    // Login accepts the email in place of the username.
    login(login, "a@b", "123456");
    assertEquals("登录成功", answer());
    assertEquals(View.VISIBLE, login.findViewById(R.id.logout_panel).getVisibility());
    assertEquals("用户名: writer", ((TextView) login.findViewById(R.id.username)).getText().toString());
    assertEquals(View.VISIBLE, login.findViewById(R.id.login_bt_import).getVisibility());
    // Pausing and resuming makes the main screen read the store again. The book made without an
    // account is not shown to the logged-in user.
    FileListActivity shown = main.pause().resume().get();
    assertEquals("writer", ((TextView) shown.getWindow().getDecorView().findViewById(R.id.user_status)).getText().toString());
    assertEquals(0, shown.bookListView.getExpandableListAdapter().getGroupCount());

    // Import gives the account-less book to this user, so the import button hides and one book
    // appears.
    login.importNonUserArticle(null);
    assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, login.findViewById(R.id.login_bt_import).getVisibility());
    assertEquals(1, main.pause().resume().get().bookListView.getExpandableListAdapter().getGroupCount());
    login.logout(null);
    shown = main.pause().resume().get();
    assertEquals("未登录，点击登录", ((TextView) shown.getWindow().getDecorView().findViewById(R.id.user_status)).getText().toString());
    // After logout no book shows, since the only book now belongs to the user.
    assertEquals(0, shown.bookListView.getExpandableListAdapter().getGroupCount());
  }

  @Test
  public void syncSendsTheUsersBooksToTheServer() throws Exception {
    FileListActivity main = MainScreenTest.start(FileListActivity.class, 0);
    Screens.menu(main, "同步");
    // Without a login, sync stops at once with a prompt.
    assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    register("writer", "a@b", "123456");
    answer();
    // A new main screen is started so that it sees the logged-in user.
    main = MainScreenTest.start(FileListActivity.class, 0);
    // Nested createItem calls make a book, a volume and a chapter, each returned id serving as the
    // next parent.
    long chapter = main.volumeStore.createItem(main.volumeStore.createItem(main.volumeStore.createItem(0, "书A"), "第1卷"), "第1章");
    main.volumeStore.saveBody(chapter, "正文");
    Screens.menu(main, "同步");
    assertEquals("同步成功", answer());
    // The server keeps each user's synced text under their id; it must contain every level and the
    // body.
    String synced = server.articles.get(prefs.getLong("user_id", 0));
    assertTrue(synced, synced.contains("书A") && synced.contains("第1卷") && synced.contains("第1章") && synced.contains("正文"));
    // With the server stopped, the next sync reports a connection failure.
    server.server.stop(0);
    Screens.menu(main, "同步");
    assertEquals("同步失败: 无法连接服务器", answer());
  }

  @Test
  public void forgottenPasswordAndWebPageOpenTheirAddresses() {
    LoginActivity login = MainScreenTest.start(LoginActivity.class, 0);
    // Forgot password starts an activity whose data is the reset page address.
    login.forgotPassword(null);
    assertEquals("http://app.example/account/password_reset/", shadowOf(login).getNextStartedActivity().getDataString());
    WebViewActivity web = MainScreenTest.start(WebViewActivity.class, 0);
    WebView page = (WebView) web.findViewById(R.id.webview);
    // The web screen turns on JavaScript and loads its start page.
    assertTrue(page.getSettings().getJavaScriptEnabled());
    assertEquals("https://app.example/data.html", shadowOf(page).getLastLoadedUrl());
    shadowOf(page).pushEntryToHistory("https://app.example/data.html");
    shadowOf(page).pushEntryToHistory("https://app.example/next.html");
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    // With history to go back through, the first back press moves the page back instead of closing
    // the screen.
    web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
    assertEquals("https://app.example/data.html", page.getOriginalUrl());
    // A second press is consumed with no further goBack and without finishing. The screen finishes
    // only on the tracked key up that follows.
    assertTrue(!web.isFinishing() && web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    assertEquals(1, shadowOf(page).getGoBackInvocations());
    web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
    assertTrue(web.isFinishing());
  }
}
