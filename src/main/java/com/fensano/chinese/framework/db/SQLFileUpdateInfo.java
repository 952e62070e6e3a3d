/*
 * Keeps groupId, fileId and updateTime rows in the fileUpdateInfo table, reading and writing the
 * FileUpdateInfo fields directly. Each method opens the shared database, runs one statement and
 * closes it; add fills in the new row id.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.FileUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLFileUpdateInfo {

    private DBOpneHelper dbOpenHelper;

    public final static String TABLE_NAME = "fileUpdateInfo";

    public static String getCreateTableSQL() {
        String sql = "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
        // No column is unique, so the same group and file pair can be stored more than once, and
        // the delete methods remove every matching row.
        sql += ",groupId text";
        sql += ",fileId text";
        sql += ",updateTime text";
        sql += ")";
        return sql;
    }

    public SQLFileUpdateInfo(Context context) {
        dbOpenHelper = DBOpneHelper.getInstance(context);
    }

    public FileUpdateInfo add(FileUpdateInfo info) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("groupId", info.groupId);
        values.put("fileId", info.fileId);
        values.put("updateTime", info.updateTime);
        db.insert(TABLE_NAME, null, values);
        // Must run before close on the same connection; stays -1 if no row comes back.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
        int id = -1;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        info.id = id;
        db.close();
        return info;
    }

    public void delete(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Removes this file's rows in every group.
     */
    public void deleteByFileId(String fileId) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "fileId=?", new String[]{fileId});
        db.close();
    }

    /**
     * Removes the rows for this file within this group only.
     */
    public void deleteByGroupIdAndFileId(String groupId, String fileId) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "groupId=? and fileId=?", new String[]{groupId, fileId});
        db.close();
    }

    public void updata(FileUpdateInfo info) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("groupId", info.groupId);
        values.put("fileId", info.fileId);
        values.put("updateTime", info.updateTime);

        // Overwrites all three columns of the row whose id matches info.id.
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(info.id)});
        db.close();
    }

    public List<FileUpdateInfo> find(String whereString, String[] binds) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String[] columns = new String[]{"id", "groupId", "fileId", "updateTime"};
        Cursor c = db.query(TABLE_NAME, columns, whereString, binds, null, null, null);
        List<FileUpdateInfo> list = null;
        if (c != null) {
            // Null only when the cursor is null; no match gives an empty list.
            list = new ArrayList<FileUpdateInfo>();
            while (c.moveToNext()) {
                FileUpdateInfo fileUpdateInfo = new FileUpdateInfo();
                fileUpdateInfo.id = c.getInt(c.getColumnIndex("id"));
                fileUpdateInfo.groupId = c.getString(c.getColumnIndex("groupId"));
                fileUpdateInfo.fileId = c.getString(c.getColumnIndex("fileId"));
                fileUpdateInfo.updateTime = c.getString(c.getColumnIndex("updateTime"));
                list.add(fileUpdateInfo);
            }
            c.close();
        }
        db.close();
        return list;
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // An empty where clause adds no WHERE, so every row is deleted; the empty bind array
        // matches the zero placeholders.
        db.delete(TABLE_NAME, "", new String[]{});
        db.close();
    }

}
