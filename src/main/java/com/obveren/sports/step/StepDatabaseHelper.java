/*
 * Opens the StepCounter.db SQLite file. On first open it creates its single step table with an
 * autoincrement id, a date text and a total steps text.
 */
package com.obveren.sports.step;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDatabaseHelper extends SQLiteOpenHelper {
  // 数据库名称
  private static final String DB_NAME = "StepCounter.db";
  // 数据库版本
  private static final int DB_VERSION = 1;
  // 建表语句
  private static final String CREATE_TABLE_SQL = "create table step (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "curDate TEXT, totalSteps TEXT)";

  public StepDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // 此处预留
  }
}
