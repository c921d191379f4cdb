/*
 * Manages settings.db, which holds one settings table with integer flag columns and a sleeping
 * time. createTable creates the table only when sqlite_master lacks it, and then inserts one row
 * of starting values. createDefaultTable applies this to the fixed table name that
 * getDefaultTableName returns.
 */
package com.a1248e.GoldEduVideoPlatform.sql.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingSqlHelper extends SQLiteOpenHelper {

	public SettingSqlHelper(Context context) {
		super(context, "settings.db", null, 1);
	}

	private final String PUBLIC_TABLE_NAME = "settingTable";

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private boolean checkTableExist(String resTableName) {
		Boolean result = false;
		SQLiteDatabase readDb = this.getReadableDatabase();
		try {
			String checkTableSql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
			// Returns true only when the count row is above zero, and false when the query throws.
			Cursor cursor = readDb.rawQuery(checkTableSql, new String[]{resTableName});
			while (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {

		} finally {
			readDb.close();
		}

		return result;
	}

	public void createTable(String resTableName) {
		if (!checkTableExist(resTableName)) {
			SQLiteDatabase db = this.getWritableDatabase();
			// The id column auto-increments, while rowId is an ordinary column that the starting
			// row sets to 1.
			String columns = "id integer primary key autoincrement," +
					"rowId integer," +
					"networkTips integer," +
					"updateTips integer," +
					"protectEyesTips integer," +
					"sleepingTime integer";
			String sql = "create table if not exists " + resTableName + "  (" + columns + ")";
			db.execSQL(sql);
			//插入默认值
			ContentValues values = new ContentValues();
			// Starting values: rowId, networkTips, updateTips and protectEyesTips are set to 1,
			// and sleepingTime to 0.
			values.put("rowId", 1);
			values.put("networkTips", 1);
			values.put("updateTips", 1);
			values.put("protectEyesTips", 1);
			values.put("sleepingTime", 0);
			// This branch runs only when the check found no table, so repeated calls never add a
			// second starting row.
			db.insert(resTableName, null, values);
			
			db.close();
		}else {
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
