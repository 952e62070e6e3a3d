/*
 * Stores VideoCacheInfo records in the videoCacheInfo SQLite table and reads them back, either as
 * whole rows or as per-directory summaries. Every method looks up the helper through
 * DBOpneHelper.getInstance with the stored context, opens a database, runs one statement and
 * closes it. Most methods catch any exception, print its stack trace and return what they have, so
 * callers get an unchanged object, a possibly empty list or nothing instead of an error.
 * delete(String, String) instead lets failures propagate and closes the helper itself in a finally
 * block. Each row carries per-file fields plus copies of its directory's id, name, remark and
 * thumbnail, which videoCacheDirGroup groups on.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.VideoCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLVideoCacheInfo {
    public static final String TABLE_NAME = "videoCacheInfo";
    /**
     * Kept instead of the helper, so each method looks the helper up again on every call.
     */
    private Context mContext;

    public SQLVideoCacheInfo(Context context) {
        this.mContext = context;
    }

    /**
     * Uses if not exists, so running it against an existing table does nothing; executing
     * getDelTableSQL first and then this rebuilds an empty table.
     */
    public static String getCreateTableSQL() {
        String sql = "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
        sql += ",userId text";
        sql += ",type text";
        sql += ",fileId text";
        sql += ",name text";
        sql += ",size Integer";
        sql += ",dPath text";
        sql += ",path text";
        sql += ",thumbnail text";
        sql += ",remark text";
        sql += ",dirId text";
        sql += ",dirName text";
        sql += ",dirRemark text";
        sql += ",dirThumbnail text";
        sql += ",state Integer";
        sql += ",sort Integer";
        sql += ",fileTime Integer";
        sql += ",downloadTime Integer";
        sql += ")";
        return sql;
    }

    public static String getDelTableSQL() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * Writes all columns except id, then stores the generated key on the object. If an exception
     * is thrown before setId, the stack trace is printed and the object comes back with whatever
     * id it already held.
     */
    public VideoCacheInfo add(VideoCacheInfo videoCacheInfo) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("userId", videoCacheInfo.getUserId());
            contentValues.put("type", videoCacheInfo.getType());
            contentValues.put("fileId", videoCacheInfo.getFileId());
            contentValues.put("name", videoCacheInfo.getName());
            contentValues.put("size", Integer.valueOf(videoCacheInfo.getSize()));
            contentValues.put("dPath", videoCacheInfo.getdPath());
            contentValues.put("path", videoCacheInfo.getPath());
            contentValues.put("thumbnail", videoCacheInfo.getThumbnail());
            contentValues.put("remark", videoCacheInfo.getRemark());
            contentValues.put("dirId", videoCacheInfo.getDirId());
            contentValues.put("dirName", videoCacheInfo.getDirName());
            contentValues.put("dirRemark", videoCacheInfo.getDirRemark());
            contentValues.put("dirThumbnail", videoCacheInfo.getDirThumbnail());
            contentValues.put("state", Integer.valueOf(videoCacheInfo.getState()));
            contentValues.put("sort", Integer.valueOf(videoCacheInfo.getSort()));
            // fileTime and downloadTime are written as Long and read back with getLong in find,
            // while size, state and sort go in as Integer and come back with getInt.
            contentValues.put("fileTime", Long.valueOf(videoCacheInfo.getFileTime()));
            contentValues.put("downloadTime", Long.valueOf(videoCacheInfo.getDownloadTime()));
            db.insert(TABLE_NAME, null, contentValues);
            int id = -1;
            // One row comes back per table row, each with the same last inserted rowid, so only
            // the first is read; -1 remains if no row is returned.
            Cursor c = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
            c.close();
            videoCacheInfo.setId(id);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoCacheInfo;
    }

    public void delete(int id) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every column except id and userId, so the row keeps its owner; the row is chosen by
     * the object's id, and an id matching no row changes nothing.
     */
    public void updata(VideoCacheInfo videoCacheInfo) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", videoCacheInfo.getType());
            contentValues.put("fileId", videoCacheInfo.getFileId());
            contentValues.put("name", videoCacheInfo.getName());
            contentValues.put("size", Integer.valueOf(videoCacheInfo.getSize()));
            contentValues.put("dPath", videoCacheInfo.getdPath());
            contentValues.put("path", videoCacheInfo.getPath());
            contentValues.put("thumbnail", videoCacheInfo.getThumbnail());
            contentValues.put("remark", videoCacheInfo.getRemark());
            contentValues.put("dirId", videoCacheInfo.getDirId());
            contentValues.put("dirName", videoCacheInfo.getDirName());
            contentValues.put("dirRemark", videoCacheInfo.getDirRemark());
            contentValues.put("dirThumbnail", videoCacheInfo.getDirThumbnail());
            contentValues.put("state", Integer.valueOf(videoCacheInfo.getState()));
            contentValues.put("sort", Integer.valueOf(videoCacheInfo.getSort()));
            contentValues.put("fileTime", Long.valueOf(videoCacheInfo.getFileTime()));
            contentValues.put("downloadTime", Long.valueOf(videoCacheInfo.getDownloadTime()));
            db.update(TABLE_NAME, contentValues, "id=?", new String[]{String.valueOf(videoCacheInfo.getId())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are ordered by sort ascending, and a null selection returns all rows. On an exception
     * the rows collected so far are returned, possibly none, and the result is never null.
     */
    public List<VideoCacheInfo> find(String selection, String[] selectionArgs) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        List<VideoCacheInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{"id", "userId", "type", "fileId", "name", "size", "dPath", "path", "thumbnail", "remark", "dirId", "dirName", "dirRemark", "dirThumbnail", "state", "sort", "fileTime", "downloadTime"}, selection, selectionArgs, null, null, "sort");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    VideoCacheInfo info = new VideoCacheInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    info.setType(cursor.getString(cursor.getColumnIndex("type")));
                    info.setFileId(cursor.getString(cursor.getColumnIndex("fileId")));
                    info.setName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                    info.setdPath(cursor.getString(cursor.getColumnIndex("dPath")));
                    info.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    info.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    info.setDirId(cursor.getString(cursor.getColumnIndex("dirId")));
                    info.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
                    info.setDirRemark(cursor.getString(cursor.getColumnIndex("dirRemark")));
                    info.setDirThumbnail(cursor.getString(cursor.getColumnIndex("dirThumbnail")));
                    info.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    info.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    info.setFileTime(cursor.getLong(cursor.getColumnIndex("fileTime")));
                    info.setDownloadTime(cursor.getLong(cursor.getColumnIndex("downloadTime")));
                    list.add(info);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes only this user's rows in this directory whose state is 1. String.valueOf turns a
     * null argument into the text "null", which then matches only rows storing that text. With no
     * catch, errors reach the caller, and the finally block closes the helper after the database.
     */
    public void delete(String dirId, String userId) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.delete(TABLE_NAME, "dirId=? and userId=? and state=1", new String[]{String.valueOf(dirId), String.valueOf(userId)});
            db.close();
        } finally {
            dbOpenHelper.close();
        }
    }

    /**
     * Summarises one user's rows with state 1 as one entry per distinct combination of type and
     * directory columns, with num holding the row count; for example, three such rows in directory
     * A and one in B give two entries with num 3 and 1. Only type, the directory fields, num and
     * userId are set on each entry, and id and the per-file fields are not.
     */
    public List<VideoCacheInfo> videoCacheDirGroup(String userId) {
        DBOpneHelper dbOpenHelper = DBOpneHelper.getInstance(this.mContext);
        List<VideoCacheInfo> list = new ArrayList<>();
        try {
            // userId is selected without being grouped, but the where clause fixes it to one
            // value, so every group reports that same userId.
            String sql = "select userId, type,dirId,dirName,dirRemark,dirThumbnail,count(*) as 'num' from " + TABLE_NAME + " where userId=? and state = 1 group by type,dirId,dirName,dirRemark,dirThumbnail";
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    VideoCacheInfo info = new VideoCacheInfo();
                    info.setType(cursor.getString(cursor.getColumnIndex("type")));
                    info.setDirId(cursor.getString(cursor.getColumnIndex("dirId")));
                    info.setDirName(cursor.getString(cursor.getColumnIndex("dirName")));
                    info.setDirRemark(cursor.getString(cursor.getColumnIndex("dirRemark")));
                    info.setDirThumbnail(cursor.getString(cursor.getColumnIndex("dirThumbnail")));
                    info.setNum(cursor.getInt(cursor.getColumnIndex("num")));
                    info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    list.add(info);
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
