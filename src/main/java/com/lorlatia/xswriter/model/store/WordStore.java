/*
 * Keeps one row per local calendar day with the number of words typed that day. It answers either
 * a total over all days or per-day counts for a recent span. open must be called first to set db.
 */
package com.lorlatia.xswriter.model.store;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Words typed per day, the day written as yyyyMMdd.
 */
public class WordStore extends SQLiteOpenHelper {
  private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
  private SQLiteDatabase db;

  public WordStore(Context context) {
    super(context, "words.db", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE words (day TEXT PRIMARY KEY, count INTEGER NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  public void open() {
    db = getWritableDatabase();
  }

  public void addWords(long count) {
    String today = dayFormat.format(Calendar.getInstance().getTime());
    // The insert creates today's row with 0 only if it is absent, and the update then adds to it,
    // so calls on one day accumulate: 5 then 3 gives 8.
    db.execSQL("INSERT OR IGNORE INTO words (day, count) VALUES (?, 0)", new Object[] {today});
    db.execSQL("UPDATE words SET count = count + ? WHERE day = ?", new Object[] {count, today});
  }

  public long getTotalWordCount() {
    return DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(count), 0) FROM words", null);
  }

  /** The counts of the last days, oldest first and today last; 0 for a day without writing. */
  public List<Long> getDailyWordCounts(int days) {
    List<Long> counts = new ArrayList<Long>();
    Calendar day = Calendar.getInstance();
    // Starts days-1 days back so the loop ends on today: days = 7 covers six days ago through
    // today, seven entries. days of 0 or less gives an empty list.
    day.add(Calendar.DAY_OF_MONTH, 1 - days);
    for (int i = 0; i < days; i++) {
      // IFNULL turns a day with no row into 0 instead of null.
      counts.add(DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(count), 0) FROM words WHERE day = ?",
          new String[] {dayFormat.format(day.getTime())}));
      day.add(Calendar.DAY_OF_MONTH, 1);
    }
    return counts;
  }
}
