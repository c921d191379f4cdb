/*
 * Stores app settings as integer columns of one row, rowId 1, in the settings helper's default
 * table: network, update and eye-protection tip states and a sleeping time. The single instance
 * comes from getInstance, and init must run first with a Context, since every other method goes
 * through the helper it creates. Each setter opens a writable database, updates one column of that
 * row and closes the database. getAllSettingsState reads all four values back into an
 * AllSettingInfo.
 */
package com.a1248e.GoldEduVideoPlatform.sql.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a1248e.GoldEduVideoPlatform.dataStruc.AllSettingInfo;
import com.a1248e.GoldEduVideoPlatform.sql.helpers.SettingSqlHelper;

public class SettingSqlManager {
    private static SettingSqlManager _instance;
    /**
     * Set true only inside getInstance while it builds the instance, so calling new
     * SettingSqlManager() anywhere else throws.
     */
    private static Boolean _constructorSwicher = false;

    private SettingSqlHelper _core;

    public SettingSqlManager(){
        if(!_constructorSwicher){
            throw new IllegalArgumentException("HistorySqlManager is  singleton!!!");
        }
    }
    /**
     * Builds the instance lazily on the first call, raising the flag only around the constructor
     * call and lowering it right after.
     */
    public static SettingSqlManager getInstance(){
        if(null == _instance){
            _constructorSwicher = true;
            _instance = new SettingSqlManager();
            _constructorSwicher = false;
        }
        return _instance;
    }


    /**
     * Must be called before any setter or getter, because _core stays null until then. Calling it
     * again replaces the helper and again asks it to create its default table.
     */
    public void init(Context $_c){
        _core = new SettingSqlHelper($_c);
        _core.createDefaultTable();
    }


    public void setNetwordTips(int $_state){
        SQLiteDatabase __db = _core.getWritableDatabase();
        ContentValues __newValues = new ContentValues();
        __newValues.put("networkTips", $_state);
        // Touches only the row whose rowId is 1. If that row does not exist, SQLite changes
        // nothing and no row is inserted.
        __db.update(_core.getDefaultTableName(), __newValues, "rowId=?", new String[]{"1"});
        __db.close();
    }
    public void setUpdateTips(int $_state){
        SQLiteDatabase __db = _core.getWritableDatabase();
        ContentValues __newValues = new ContentValues();
        __newValues.put("updateTips", $_state);
        __db.update(_core.getDefaultTableName(), __newValues, "rowId=?", new String[]{"1"});
        __db.close();
    }
    public void setProtectEyesTips(int $_state){
        SQLiteDatabase __db = _core.getWritableDatabase();
        ContentValues __newValues = new ContentValues();
        __newValues.put("protectEyesTips", $_state);
        __db.update(_core.getDefaultTableName(), __newValues, "rowId=?", new String[]{"1"});
        __db.close();
    }
    public void setSleepingTime(int $_time){
        SQLiteDatabase __db = _core.getWritableDatabase();
        ContentValues __newValues = new ContentValues();
        __newValues.put("sleepingTime", $_time);
        __db.update(_core.getDefaultTableName(), __newValues, "rowId=?", new String[]{"1"});
        __db.close();
    }

    public AllSettingInfo getAllSettingsState(){
        AllSettingInfo __state = new AllSettingInfo();
        SQLiteDatabase __db = _core.getReadableDatabase();
        Cursor __result = __db.query(_core.getDefaultTableName(), null, "rowId=?", new String[]{"1"}, null, null, null);
        // If the row is missing, the AllSettingInfo fields keep whatever values its constructor
        // gives them.
        if(__result.moveToNext()){
            __state.networkTipsState = __result.getInt(__result.getColumnIndex("networkTips"));
            __state.updateTipsState = __result.getInt(__result.getColumnIndex("updateTips"));
            __state.protectEyesTipsState = __result.getInt(__result.getColumnIndex("protectEyesTips"));
            __state.sleepingTime = __result.getInt(__result.getColumnIndex("sleepingTime"));
        }
        __result.close();
        __db.close();
        return __state;
    }
}
