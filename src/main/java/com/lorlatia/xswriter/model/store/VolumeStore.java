/*
 * Stores books, volumes and chapters in one SQLite table and ties each row to the user id kept in
 * the default preferences, which is 0 when nobody is logged in. Rows come back as Article objects
 * ordered by ord, then id. open must be called before any other method, because every query goes
 * through the db field it sets. Reads of children filter by the current user, while findArticle,
 * the child lookup in delete and the updates match by id alone.
 */
package com.lorlatia.xswriter.model.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;

import com.lorlatia.xswriter.model.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * Books, volumes and chapters in one table. Books are the current user's articles under parent 0;
 * the last column tells a chapter by its grandparent, which only a chapter has.
 */
public class VolumeStore extends SQLiteOpenHelper {
  /**
   * The fifth column compares the parent's own parent with 0. For a chapter it is 1. For a volume
   * it is 0, since its parent is a book with parent 0. For a book it is NULL, since no row has id
   * 0. query treats only 1 as a chapter.
   */
  private static final String COLUMNS = "id, parent, title, body,"
      + " (SELECT p.parent FROM article p WHERE p.id = article.parent) > 0";
  private final Context context;
  private SQLiteDatabase db;

  public VolumeStore(Context context) {
    super(context, "articles.db", null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE article (id INTEGER PRIMARY KEY AUTOINCREMENT, parent INTEGER NOT NULL,"
        + " user INTEGER NOT NULL, title TEXT NOT NULL, body TEXT NOT NULL DEFAULT '',"
        + " ord INTEGER NOT NULL DEFAULT 0)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void open() {
    db = getWritableDatabase();
  }

  private String userId() {
    // Read fresh on every call, so a login or logout changes which rows later calls see without
    // reopening the store.
    return String.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong("user_id", 0));
  }

  private List<Article> query(String where, String... args) {
    // Rows with equal ord fall back to id order, which is creation order because ids
    // autoincrement.
    Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM article WHERE " + where + " ORDER BY ord, id", args);
    List<Article> articles = new ArrayList<Article>();
    while (c.moveToNext()) {
      articles.add(new Article(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3), c.getInt(4) == 1));
    }
    c.close();
    return articles;
  }

  public List<Article> getBooks() {
    return getChildren(0);
  }

  public List<Article> getChildren(long parentId) {
    return query("parent = ? AND user = ?", String.valueOf(parentId), userId());
  }

  public Article findArticle(long id) {
    List<Article> found = query("id = ?", String.valueOf(id));
    return found.isEmpty() ? null : found.get(0);
  }

  /** Adds an article after all others and returns its id. */
  public long createItem(long parentId, String title) {
    // The new ord is one above the highest ord in the whole table, not just among siblings, so the
    // new item sorts after every existing one. On an empty table it gets 1.
    SQLiteStatement insert = db.compileStatement("INSERT INTO article (parent, user, title, ord)"
        + " SELECT ?, ?, ?, IFNULL(MAX(ord), 0) + 1 FROM article");
    insert.bindAllArgsAsStrings(new String[] {String.valueOf(parentId), userId(), title});
    long id = insert.executeInsert();
    insert.close();
    return id;
  }

  public void saveBody(long id, String body) {
    db.execSQL("UPDATE article SET body = ? WHERE id = ?", new Object[] {body, id});
  }

  public void rename(long id, String title) {
    db.execSQL("UPDATE article SET title = ? WHERE id = ?", new Object[] {title, id});
  }

  /** Moves an article to the end of another parent. */
  public void move(long id, long parentId) {
    // MAX(ord) + 1 again spans the whole table, which puts the moved article last among its new
    // siblings.
    db.execSQL("UPDATE article SET parent = ?, ord = (SELECT MAX(ord) + 1 FROM article) WHERE id = ?",
        new Object[] {parentId, id});
  }

  /** Deletes an article with all it holds. */
  public void delete(long id) {
    // Children are deleted depth first before the row itself, so deleting a book removes its
    // volumes and their chapters. This child lookup is not limited to the current user.
    for (Article child : query("parent = ?", String.valueOf(id))) {
      delete(child.getId());
    }
    db.execSQL("DELETE FROM article WHERE id = ?", new Object[] {id});
  }

  /** Stores the list's order as the articles' order. */
  public void saveOrder(List<Article> articles) {
    for (int i = 0; i < articles.size(); i++) {
      // The list index becomes ord, so the rows get 0, 1, 2 and so on in list order. Siblings not
      // in the list keep their old ord.
      db.execSQL("UPDATE article SET ord = ? WHERE id = ?", new Object[] {i, articles.get(i).getId()});
    }
  }

  /** True when a user is logged in and articles written without an account exist. */
  public boolean hasImportableArticles() {
    // Compares the string form of the id, so while nobody is logged in (id 0) this is always
    // false.
    return !"0".equals(userId()) && DatabaseUtils.queryNumEntries(db, "article", "user = 0") > 0;
  }

  /** Gives the articles written without an account to the user; true when there were any. */
  public boolean importNonUserArticle() {
    if (!hasImportableArticles()) {
      return false;
    }
    ContentValues values = new ContentValues();
    values.put("user", userId());
    // Rewrites every user-0 row at once, books, volumes and chapters alike. Parents and order stay
    // as they were.
    return db.update("article", values, "user = 0", null) > 0;
  }
}
