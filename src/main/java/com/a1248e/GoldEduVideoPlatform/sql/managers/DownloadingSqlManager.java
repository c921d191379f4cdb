/*
 * Stores download task records, one per videoId, in a local table behind one shared instance:
 * video columns plus totalSize, percents and modDate, all kept as strings. Callers get the
 * instance through getInstance and call init with a Context. They then list tasks with getAllTasks
 * and replace or remove rows with addOne, addMultiple, deleteOne and deleteAll. setModDate,
 * setTotalSize and setPercents each change one column of an existing task. Every data method is
 * synchronized on the instance, so calls from different threads run one at a time, and each call
 * opens and closes the database itself.
 */
package com.a1248e.GoldEduVideoPlatform.sql.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a1248e.GoldEduVideoPlatform.dataStruc.VideoTaskInfo;
import com.a1248e.GoldEduVideoPlatform.sql.helpers.DownloadingSqlHelper;

import java.util.ArrayList;

public class DownloadingSqlManager {
    /**
     * True only while getInstance runs its own constructor call; the public constructor throws in
     * every other case.
     */
    private static Boolean _constructorSwicher = false;
    private static DownloadingSqlManager _instance;

    public DownloadingSqlManager() {
        if (!_constructorSwicher) {
            throw new IllegalArgumentException("DownloadingSqlManager is  singleton!!!");
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the flag is
     * reset at once so later direct construction fails.
     */
    public static DownloadingSqlManager getInstance() {
        if (_instance == null) {
            _constructorSwicher = true;
            _instance = new DownloadingSqlManager();
            _constructorSwicher = false;
        }
        return _instance;
    }

    /**
     * Null until init runs, so any data method called earlier throws NullPointerException.
     */
    private DownloadingSqlHelper _core;

    /**
     * Builds the helper from the Context and calls createDefaultTable on it; must run before any
     * other data method.
     */
    public void init(Context context) {
        _core = new DownloadingSqlHelper(context);
        _core.createDefaultTable();
    }

    /**
     * Maps each row to a VideoTaskInfo, reading columns by name and including the three progress
     * columns as strings. Because the lock is held, no write through this instance runs while the
     * cursor is open. An empty table gives an empty list.
     */
    public synchronized ArrayList<VideoTaskInfo> getAllTasks() {
        ArrayList<VideoTaskInfo> result = new ArrayList<>();
        SQLiteDatabase db = _core.getReadableDatabase();
        Cursor cursor = db.query(_core.getDefaultTableName(), null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            VideoTaskInfo info = new VideoTaskInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("videoId"));
            info.name = cursor.getString(cursor.getColumnIndex("name"));
            info.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
            info.resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
            info.resRate = cursor.getString(cursor.getColumnIndex("resRate"));
            info.rateName = cursor.getString(cursor.getColumnIndex("rateName"));
            info.totalSize = cursor.getString(cursor.getColumnIndex("totalSize"));
            info.percents = cursor.getString(cursor.getColumnIndex("percents"));
            info.modDate = cursor.getString(cursor.getColumnIndex("modDate"));
            result.add(info);
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * With checkExists true, deletes all rows with info.id and then inserts the new one inside a
     * transaction, which replaces the task. With false it only inserts and can leave duplicate
     * videoId rows.
     */
    private synchronized void addOneTaskInfo(VideoTaskInfo info, boolean checkExists) {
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
                values.put("totalSize", info.totalSize);
                values.put("percents", info.percents);
                values.put("modDate", info.modDate);

                db.insert(_core.getDefaultTableName(), null, values);

                // Unless this mark is set, endTransaction rolls back both the delete and the
                // insert, so an exception between them leaves the old rows in place.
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
            values.put("totalSize", info.totalSize);
            values.put("percents", info.percents);
            values.put("modDate", info.modDate);

            db.insert(_core.getDefaultTableName(), null, values);
        }
        db.close();
    }

    /**
     * The public wrapper already holds the instance lock; synchronized here enters it again, which
     * Java monitors allow. A single delete clears the old rows for every entry before the inserts,
     * all in one transaction. An empty list is skipped, since the statement would otherwise end in
     * a bare where.
     */
    private synchronized void addMultipleTaskInfo(ArrayList<VideoTaskInfo> infos) {
        if (infos.size() != 0) {
            SQLiteDatabase db = _core.getWritableDatabase();
            db.beginTransaction();
            try {
                // For tasks 12 and 40 this builds "delete from <table> where videoId=12 or
                // videoId=40"; the ids are ints and appended as numbers.
                StringBuilder sqlStr = new StringBuilder("delete from " + _core.getDefaultTableName() + " where ");
                for (int i = 0; i < infos.size(); i++) {
                    VideoTaskInfo videoInfo = infos.get(i);
                    sqlStr.append("videoId=");
                    sqlStr.append(videoInfo.id);
                    if (i < infos.size() - 1) {
                        sqlStr.append(" or ");
                    }
                }
                db.execSQL(sqlStr.toString());

                for (int i = 0; i < infos.size(); i++) {
                    VideoTaskInfo videoInfo = infos.get(i);
                    ContentValues values = new ContentValues();

                    values.put("videoId", videoInfo.id);
                    values.put("name", videoInfo.name);
                    values.put("iconUrl", videoInfo.iconUrl);
                    values.put("resUrl", videoInfo.resUrl);
                    values.put("resRate", videoInfo.resRate);
                    values.put("rateName", videoInfo.rateName);
                    values.put("totalSize", videoInfo.totalSize);
                    values.put("percents", videoInfo.percents);
                    values.put("modDate", videoInfo.modDate);

                    db.insert(_core.getDefaultTableName(), null, values);

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    private synchronized void deleteOneTaskInfo(int videoId) {
        SQLiteDatabase db = _core.getWritableDatabase();
        db.delete(_core.getDefaultTableName(), "videoId=?", new String[]{String.valueOf(videoId)});
        db.close();
    }

    /**
     * Same or-chain delete without a transaction; it is a single statement, and an empty list does
     * nothing.
     */
    private synchronized void deleteMultipleTaskInfo(ArrayList<Integer> videoIds) {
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

    private synchronized void deleteAllTasks() {
        SQLiteDatabase db = _core.getWritableDatabase();
        // A null where clause removes every task row.
        db.delete(_core.getDefaultTableName(), null, null);
        db.close();
    }

    /**
     * Always replaces, so re-adding a task with a known videoId resets all its columns to the
     * values passed in.
     */
    public synchronized void addOne(VideoTaskInfo videoInfo) {
        addOneTaskInfo(videoInfo, true);
    }

    public synchronized void addMultiple(ArrayList<VideoTaskInfo> videoInfos) {
        addMultipleTaskInfo(videoInfos);
    }

    public synchronized void deleteOne(int videoId) {
        deleteOneTaskInfo(videoId);
    }

    public synchronized void deleteAll() {
        deleteAllTasks();
    }

    /**
     * Changes only the modDate column of rows with that videoId. If no row matches, update changes
     * nothing and no row is created, so the task must first be stored through addOne or
     * addMultiple.
     */
    public synchronized void setModDate(int videoId, String modDate) {
        SQLiteDatabase db = _core.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("modDate", modDate);

        db.update(_core.getDefaultTableName(), values, "videoId=?", new String[]{String.valueOf(videoId)});

        db.close();
    }

    /**
     * Same single-column update for totalSize; other columns of the row keep their values.
     */
    public synchronized void setTotalSize(int videoId, String totalSize) {
        SQLiteDatabase db = _core.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("totalSize", totalSize);

        db.update(_core.getDefaultTableName(), values, "videoId=?", new String[]{String.valueOf(videoId)});

        db.close();
    }

    /**
     * Same single-column update for percents; the string is stored as given, with no range check.
     */
    public synchronized void setPercents(int videoId, String percents) {
        SQLiteDatabase db = _core.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("percents", percents);

        db.update(_core.getDefaultTableName(), values, "videoId=?", new String[]{String.valueOf(videoId)});

        db.close();
    }
}
