/*
 * Manages history.db, whose table uses the same columns as the downloaded-records table: video id,
 * name, URLs and rate fields. createTable checks sqlite_master first and creates the table only
 * when it is missing. createDefaultTable targets the fixed name, which getDefaultTableName exposes
 * for queries.
 */
package com.a1248e.GoldEduVideoPlatform.sql.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistorySqlHelper extends SQLiteOpenHelper {



	public HistorySqlHelper(Context context) {
		super(context, "history.db", null, 1);
	}

	private final String PUBLIC_TABLE_NAME  = "publicTable";

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private boolean checkTableExist(String resTableName)
	{

		Boolean result = false;
		SQLiteDatabase readDb = this.getReadableDatabase();
		try {
			String checkTableSql= "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
			// Looks up the name in sqlite_master as a bound parameter. The result is true only for
			// a count above zero, and false on any exception.
			Cursor cursor =readDb.rawQuery(checkTableSql, new String[] { resTableName });
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {

		} finally{
			readDb.close();
		}

		return result;
	}

	public void createTable(String resTableName)
	{
		if(!checkTableExist(resTableName))
		{
			SQLiteDatabase db = this.getWritableDatabase();
			// The declared lengths are ignored by SQLite, and each varchar or text column takes
			// text affinity.
			String columns = "id integer primary key autoincrement," +
					"videoId integer," +
					"name varchar(0)," +
					"iconUrl text(0)," +
					"resUrl text(0)," +
					"resRate text(0)," +
					"rateName text(0)";
			String sql = "create table if not exists " + resTableName + "  (" + columns + ")";
			db.execSQL(sql);
			db.close();
		}
		else
		{
			System.out.println(resTableName+"已经存在不创建！");
		}
	}

	public void createDefaultTable()
	{
		createTable(PUBLIC_TABLE_NAME);
	}
	public  String getDefaultTableName()
	{
		return PUBLIC_TABLE_NAME;
	}
}
