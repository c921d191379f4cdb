/*
 * Keeps a local table of video records, one per videoId, with name, iconUrl, resUrl, resRate and
 * rateName columns, behind a single shared instance. Callers get the instance from getInstance and
 * call init with a Context once. After that they read every row with getAllLocalVideos or change
 * rows through addOne, addMultiple, deleteOne and deleteAll. Each public write hands off to a
 * private method that opens the database from the helper in _core, runs its statements and closes
 * the database before returning.
 */
package com.a1248e.GoldEduVideoPlatform.sql.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a1248e.GoldEduVideoPlatform.dataStruc.LocalVideoInfo;
import com.a1248e.GoldEduVideoPlatform.sql.helpers.DownloadedSqlHelper;

import java.util.ArrayList;

public class DownloadedSqlManager {
    /**
     * True only while getInstance runs its own constructor call, so any other use of the public
     * constructor sees false and throws.
     */
    private static Boolean _constructorSwicher = false;
    private static DownloadedSqlManager _instance;

    public DownloadedSqlManager() {
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("DownloadedSqlManager is  singleton!!!");
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The flag is
     * reset right after construction, so direct construction still fails later.
     */
    public static DownloadedSqlManager getInstance() {
        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new DownloadedSqlManager();
            _constructorSwicher = false;
        }
        return _instance;
    }

    /**
     * Null until init runs, so any data method called before init throws NullPointerException.
     */
    private DownloadedSqlHelper _core;

    /**
     * Builds the helper from the given Context and calls createDefaultTable on it. Must run before
     * any read or write; calling it again replaces the helper.
     */
    public void init(Context context) {
        _core = new DownloadedSqlHelper(context);
        _core.createDefaultTable();
    }

    /**
     * Reads every row of the default table, with no filter or ordering, into a new list; an empty
     * table gives an empty list. Columns are looked up by name for each row, so each name here
     * must match a column of the table.
     */
    public ArrayList<LocalVideoInfo> getAllLocalVideos() {
        ArrayList<LocalVideoInfo> result = new ArrayList<>();
        SQLiteDatabase db = _core.getReadableDatabase();
        Cursor cursor = db.query(_core.getDefaultTableName(), null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            LocalVideoInfo info = new LocalVideoInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("videoId"));
            info.name = cursor.getString(cursor.getColumnIndex("name"));
            info.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
            info.resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
            info.resRate = cursor.getString(cursor.getColumnIndex("resRate"));
            info.rateName = cursor.getString(cursor.getColumnIndex("rateName"));
            result.add(info);
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return result;
    }

    /**
     * With checkExists true, deletes every row with info.id and then inserts the new row in one
     * transaction, so the new row takes the old rows' place. With false it only inserts, which can
     * leave several rows with the same videoId.
     */
    private void addOneVideoInfo(LocalVideoInfo info, boolean checkExists) {
        SQLiteDatabase db = _core.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (checkExists) {
            db.beginTransaction();
            try {
                db.delete(_core.getDefaultTableName(), "videoId=?", new String[]{String.valueOf(info.id)});

                values.put("videoId", info.id);
                values.put("name", info.name);
                values.put("iconUrl", info.iconUrl);
                values.put("resUrl", info.resUrl);
                values.put("resRate", info.resRate);
                values.put("rateName", info.rateName);

                db.insert(_core.getDefaultTableName(), null, values);

                // Without this mark, endTransaction in the finally block rolls back the delete and
                // the insert together, for example when an exception escapes between them.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            values.put("videoId", info.id);
            values.put("name", info.name);
            values.put("iconUrl", info.iconUrl);
            values.put("resUrl", info.resUrl);
            values.put("resRate", info.resRate);
            values.put("rateName", info.rateName);

            db.insert(_core.getDefaultTableName(), null, values);
        }
        db.close();
    }

    /**
     * One delete removes every row whose videoId matches any entry, then each entry is inserted,
     * all in one transaction. An empty list does nothing; without the guard the statement would
     * end in a bare where. If the list holds the same id twice, both entries are inserted.
     */
    private void addMultipleVideoInfo(ArrayList<LocalVideoInfo> infos) {
        if (infos.size() != 0) {
            SQLiteDatabase db = _core.getWritableDatabase();
            db.beginTransaction();
            try {
                // For ids 3 and 7 this builds "delete from <table> where videoId=3 or videoId=7";
                // the ids are ints, so they are appended as plain numbers.
                StringBuilder sqlStr = new StringBuilder("delete from " + _core.getDefaultTableName() + " where ");
                for (int i = 0; i < infos.size(); i++) {
                    LocalVideoInfo videoInfo = infos.get(i);
                    sqlStr.append("videoId=");
                    sqlStr.append(videoInfo.id);
                    if (i < infos.size() - 1) {
                        sqlStr.append(" or ");
                    }
                }
                db.execSQL(sqlStr.toString());

                for (int i = 0; i < infos.size(); i++) {
                    LocalVideoInfo videoInfo = infos.get(i);
                    ContentValues values = new ContentValues();

                    values.put("videoId", videoInfo.id);
                    values.put("name", videoInfo.name);
                    values.put("iconUrl", videoInfo.iconUrl);
                    values.put("resUrl", videoInfo.resUrl);
                    values.put("resRate", videoInfo.resRate);
                    values.put("rateName", videoInfo.rateName);

                    db.insert(_core.getDefaultTableName(), null, values);

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Removes every row with that videoId; if no row matches, nothing happens and no error is
     * raised.
     */
    private void deleteOneVideoInfo(int videoId) {
        SQLiteDatabase db = _core.getWritableDatabase();
        db.delete(_core.getDefaultTableName(), "videoId=?", new String[]{String.valueOf(videoId)});
        db.close();
    }

    /**
     * Builds the same or-chain of videoId tests as addMultipleVideoInfo and runs it as one
     * statement; an empty list does nothing.
     */
    private void deleteMultipleVideoInfo(ArrayList<Integer> videoIds) {
        if (videoIds.size() != 0) {
            SQLiteDatabase db = _core.getWritableDatabase();
            StringBuilder sqlStr = new StringBuilder("delete from " + _core.getDefaultTableName() + " where ");
            for (int i = 0; i < videoIds.size(); i++) {
                sqlStr.append("videoId=");
                sqlStr.append(videoIds.get(i));
                if (i < videoIds.size() - 1) {
                    sqlStr.append(" or ");
                }
            }
            db.execSQL(sqlStr.toString());
            db.close();
        }
    }

    private void deleteAllLocalVideos() {
        SQLiteDatabase db = _core.getWritableDatabase();
        // A null where clause deletes all rows of the table.
        db.delete(_core.getDefaultTableName(), null, null);
        db.close();
    }

    /**
     * Always passes checkExists true, so adding a video that is already stored replaces its row
     * instead of adding a second one.
     */
    public void addOne(LocalVideoInfo videoInfo) {
        addOneVideoInfo(videoInfo, true);
    }

    public void addMultiple(ArrayList<LocalVideoInfo> videoInfos) {
        addMultipleVideoInfo(videoInfos);
    }

    public void deleteOne(int videoId) {
        deleteOneVideoInfo(videoId);
    }

    public void deleteAll() {
        deleteAllLocalVideos();
    }
}
