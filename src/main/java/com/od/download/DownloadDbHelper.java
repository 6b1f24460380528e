/*
 * Keeps the download list in SQLite through one helper, created on first use and stored on
 * BaseApp. insert adds or replaces a row by stream id and delete removes one by stream id.
 * queryAll returns every row in rowid order as new entities with no engine status attached.
 */
package com.od.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BaseApp;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/** The downloads table: one row per episode, keyed by the engine's stream id. */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "downloads";

    private DownloadDbHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot both create a helper. It needs BaseApp.instance,
     * which is set in the application's onCreate.
     */
    public static synchronized DownloadDbHelper getInstance() {
        BaseApp app = BaseApp.instance;
        if (app.dbHelper == null) {
            app.dbHelper = new DownloadDbHelper(app);
        }
        return app.dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // streamid is the primary key, so inserting the same stream id again replaces the row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER, collection INTEGER, streamid TEXT PRIMARY KEY,"
                + " complete_name TEXT, coverUrl TEXT, size INTEGER, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists: nothing to upgrade
    }

    public void insert(XgloVideoDownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("streamid", entity.getStreamid());
        values.put("id", entity.getId());
        values.put("collection", entity.getCollection());
        values.put("complete_name", entity.getComplete_name());
        values.put("coverUrl", entity.getCoverUrl());
        values.put("size", entity.getSize());
        values.put("path", entity.getPath());
        // CONFLICT_REPLACE deletes the old row and inserts a new one with a new rowid. A re-added
        // episode therefore moves to the end of queryAll's order.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(XgloVideoDownloadEntity entity) {
        // Deleting a stream id that has no row changes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "streamid = ?", new String[]{entity.getStreamid()});
    }

    public List<XgloVideoDownloadEntity> queryAll() {
        List<XgloVideoDownloadEntity> rows = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The column indexes follow the CREATE TABLE order: id, collection, streamid,
                // complete_name, coverUrl, size, path.
                rows.add(new XgloVideoDownloadEntity(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getLong(5), c.getString(6)));
            }
        }
        return rows;
    }
}
