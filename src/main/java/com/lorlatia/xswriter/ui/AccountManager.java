/*
 * Every account action uses the screen SessionTracker holds at call time. That screen's
 * preferences hold the server address and user name, and its user id marks a login. post builds a
 * URL-encoded form, sends it on a new thread, and hands the status code and answer text back to
 * the main looper. There, done shows a toast and, for login or register, stores the returned id
 * and name.
 */
package com.lorlatia.xswriter.ui;

import android.os.Handler;
import android.os.Looper;

import com.lorlatia.xswriter.helper.SessionTracker;
import com.lorlatia.xswriter.model.Article;
import com.lorlatia.xswriter.model.store.VolumeStore;
import com.lorlatia.xswriter.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The account on the account server at the setting server_address. Requests run off the main
 * thread; the outcome is reported to the screen in front, each as a toast.
 */
public class AccountManager {
  public static boolean isLoggedIn() {
    BaseActivity activity = SessionTracker.current();
    // Logged in means a tracked screen exists and its user id is not 0.
    return activity != null && activity.getUserId() != 0;
  }

  /** The user name, or a prompt to log in. */
  public static String getStatusText() {
    return isLoggedIn() ? SessionTracker.current().prefs.getString("user_username", "") : "未登录，点击登录";
  }

  public static void login(String username, String password) {
    post("login", "登录", "username", username, "password", password);
  }

  /** A new user is logged in at once. */
  public static void register(String email, String username, String password) {
    post("register", "注册", "email", email, "username", username, "password", password);
  }

  public static void logout() {
    BaseActivity activity = SessionTracker.current();
    // isLoggedIn reads id 0 as logged out. Removing the stored name makes getStatusText show the
    // prompt again.
    activity.setUserId(0);
    activity.prefs.edit().remove("user_username").commit();
  }

  /** Sends the user's books, volumes and chapters to the server. */
  public static void sync() {
    BaseActivity activity = SessionTracker.current();
    if (!isLoggedIn()) {
      activity.showToast("请先登录");
      return;
    }
    // The whole tree from parent 0 is built as JSON on the calling thread, before the request
    // thread starts.
    post("sync", "同步", "user_id", String.valueOf(activity.getUserId()),
        "data", toJson(activity.volumeStore, 0).toString());
  }

  /**
   * Recurses through getChildren, so each book holds its volumes and each volume its chapters
   * under children. Only titles and bodies are sent, not ids, and only the current user's rows.
   */
  private static JSONArray toJson(VolumeStore store, long parentId) {
    JSONArray articles = new JSONArray();
    for (Article article : store.getChildren(parentId)) {
      Map<String, Object> fields = new HashMap<String, Object>();
      fields.put("title", article.getTitle());
      fields.put("body", article.getBody());
      fields.put("children", toJson(store, article.getId()));
      articles.put(new JSONObject(fields));
    }
    return articles;
  }

  /** Posts the form's name and value pairs to base address + path. */
  private static void post(final String path, final String action, final String... form) {
    final BaseActivity activity = SessionTracker.current();
    // Read once on the calling thread. path is appended directly to this base.
    final String base = activity.prefs.getString("server_address", "http://app.example/");
    new Thread() {
      @Override
      public void run() {
        int code;
        String answer;
        try {
          StringBuilder body = new StringBuilder();
          // form alternates names and values, and only values are URL-encoded: ("username", "a b")
          // becomes username=a+b.
          for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
          }
          HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
          connection.setDoOutput(true);
          connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
          code = connection.getResponseCode();
          // Codes of 400 and above read the error stream, so the server's message reaches the
          // failure toast.
          answer = FileUtils.readText(code < 400 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
          // -1 marks a connection or I/O failure, which done treats like any code other than 200.
          code = -1;
          answer = "无法连接服务器";
        }
        final int result = code;
        final String text = answer;
        // done runs on the main looper because it shows toasts and updates or finishes screens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            done(activity, path, action, result, text);
          }
        });
      }
    }.start();
  }

  /** Login and register answer the user's id and name on two lines. */
  private static void done(BaseActivity activity, String path, String action, int code, String answer) {
    // Only 200 counts as success. Any other code, including other 2xx codes, shows the failure
    // toast with the answer.
    if (code != HttpURLConnection.HTTP_OK) {
      activity.showToast(action + "失败: " + answer);
      return;
    }
    if (!"sync".equals(path)) {
      // The first line is parsed as the id and the second is stored as the user name.
      String[] user = answer.split("\n");
      activity.setUserId(Long.parseLong(user[0]));
      activity.prefs.edit().putString("user_username", user[1]).commit();
      // A login screen refreshes its account views, and a register screen closes.
      if (activity instanceof LoginActivity) {
        ((LoginActivity) activity).updateAccountViews();
      } else if (activity instanceof RegisterActivity) {
        activity.finish();
      }
    }
    activity.showToast(action + "成功");
  }
}
