/*
 * Reads and writes one row per day in the step table through StepDatabaseHelper, keyed by the date
 * string in curDate. insert does not check for an existing row. Calling queryByDate first and then
 * choosing insert or update keeps a single row per date.
 */
package com.obveren.sports.step;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 每日步数记录的读写（step 表）
 */
public class StepDataSource {

  private static final String TABLE = "step";
  private static final String COLUMN_DATE = "curDate";
  private static final String COLUMN_STEPS = "totalSteps";

  private StepDatabaseHelper helper;

  public StepDataSource(Context context) {
    helper = new StepDatabaseHelper(context);
  }

  /**
   * 查询某天的步数记录，没有时返回 null
   */
  public StepCounter queryByDate(String curDate) {
    SQLiteDatabase db = helper.getReadableDatabase();
    // The date is passed as a bound argument, not concatenated into the SQL. Only the first
    // matching row is read.
    Cursor cursor = db.query(TABLE, new String[]{COLUMN_DATE, COLUMN_STEPS}, COLUMN_DATE + "=?",
        new String[]{curDate}, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        // Columns 0 and 1 follow the projection order: date, then steps. Steps are read as a
        // string.
        return new StepCounter(cursor.getString(0), cursor.getString(1));
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * 新增一天的步数记录
   */
  public void insert(StepCounter stepCounter) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_DATE, stepCounter.getCurDate());
    values.put(COLUMN_STEPS, stepCounter.getSteps());
    helper.getWritableDatabase().insert(TABLE, null, values);
  }

  /**
   * 更新当天的步数
   */
  public void update(StepCounter stepCounter) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_STEPS, stepCounter.getSteps());
    // Only the steps column changes. If no row has that date, nothing is written.
    helper.getWritableDatabase().update(TABLE, values, COLUMN_DATE + "=?", new String[]{stepCounter.getCurDate()});
  }
}
