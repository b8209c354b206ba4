/*
 * Opens pailang.db at version 1. SQLiteOpenHelper runs onCreate only when the database file does
 * not exist yet, creating the single table.
 */
package com.cyvotec.pl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的本地数据库: 搜索记录表 historysearch(_id, notes, type)
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "pailang.db";
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table historysearch(_id integer primary key autoincrement, notes varchar(100), type varchar(10))");
	}

	/**
	 * Left empty, so raising VERSION would reach this method and keep the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
