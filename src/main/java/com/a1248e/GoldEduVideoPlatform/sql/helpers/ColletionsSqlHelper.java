/*
 * Keeps one SQLite table per user name in collections.db, each row holding a video id. Every
 * public method maps the raw user name to a table name through translateUserToTableName, so
 * callers always pass the user name itself. Tables are created on demand, because onCreate does
 * nothing.
 */
package com.a1248e.GoldEduVideoPlatform.sql.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ColletionsSqlHelper extends SQLiteOpenHelper {

	public ColletionsSqlHelper(Context context) {
		super(context, "collections.db", null, 1);
	}

	/**
	 * Prefix put before every mapped user name.
	 */
	private final String PUBLIC_TABLE_NAME_PART = "UserTable_";


	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean checkTableExist(String tableName)
	{
		tableName = translateUserToTableName(tableName);
		Boolean result = false;
		SQLiteDatabase readDb = this.getReadableDatabase();
		try {
			// The result is true only when the count is above zero. Any exception is caught and
			// leaves it false.
			String checkTableSql= "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
			Cursor cursor =readDb.rawQuery(checkTableSql, new String[] { tableName });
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

	public void createTable(String userName)
	{
		String tableName = translateUserToTableName(userName);
		// Passes the raw name, since checkTableExist maps it again. Passing tableName would map
		// "Ann" to "UserTable_UserTable_Ann".
		if(!checkTableExist(userName))
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "create table if not exists " + tableName + "  (id integer primary key autoincrement,videoId integer)";
			db.execSQL(sql);
			db.close();
		}
		else
		{
			System.out.println(tableName+"  已经存在不创建！");
		}
	}

	public void deleteTable(String userName)
	{
		userName = translateUserToTableName(userName);
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "drop table if exists "+userName+"";
		db.execSQL(sql);
	}

	/**
	 * Letters, digits, underscore and dollar are kept, and any other character becomes an
	 * underscore. For example, "a.b c" becomes "UserTable_a_b_c", and an empty name gives just the
	 * prefix.
	 */
	public String translateUserToTableName(String userName)
	{
		StringBuilder name = new StringBuilder(PUBLIC_TABLE_NAME_PART);
		for (int i = 0; i < userName.length(); i++)
		{
			char c = userName.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '$')
			{
				name.append(c);
			}
			else
			{
				name.append('_');
			}
		}
		return name.toString();
	}
}
