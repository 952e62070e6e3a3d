/*
 * Maps SpokenInfo objects to rows of the spokenInfo SQLite table and back. getCreateTableSQL
 * supplies the schema text, and add, delete, updata and find each open a database from the helper
 * returned by DBOpneHelper.getInstance, run one statement and close that database before
 * returning. Rows are matched by the autoincrement id, which add writes back into the object it
 * receives so that later updata or delete calls can target the same row.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.SpokenInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLSpokenInfo {
    public static final String TABLE_NAME = "spokenInfo";
    /**
     * Fetched once in the constructor and reused by every method, each of which still opens and
     * closes its own database handle.
     */
    private DBOpneHelper dbOpenHelper;

    /**
     * Returns the DDL text only; these column names must match the keys used in add and updata and
     * the names looked up in find.
     */
    public static String getCreateTableSQL() {
        String sql = "CREATE table " + TABLE_NAME + " ( id Integer primary key autoincrement";
        sql += ",did text";
        sql += ",unitId text";
        sql += ",listen Integer";
        sql += ",speak Integer";
        sql += ",score Integer";
        sql += ",result text";
        sql += ",speakFilePath text";
        sql += ")";
        return sql;
    }

    public SQLSpokenInfo(Context context) {
        this.dbOpenHelper = DBOpneHelper.getInstance(context);
    }

    /**
     * Inserts every field except id, then reads the new key back and stores it on the passed
     * object, which is also the return value.
     */
    public SpokenInfo add(SpokenInfo spokenInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("did", spokenInfo.getDid());
        contentValues.put("unitId", spokenInfo.getUnitId());
        contentValues.put("listen", Integer.valueOf(spokenInfo.getListen()));
        contentValues.put("speak", Integer.valueOf(spokenInfo.getSpeak()));
        contentValues.put("score", Integer.valueOf(spokenInfo.getScore()));
        contentValues.put("result", spokenInfo.getResult());
        contentValues.put("speakFilePath", spokenInfo.getSpeakFilePath());
        db.insert(TABLE_NAME, null, contentValues);
        int id = -1;
        // This query yields one row per table row, each carrying the same last inserted rowid, so
        // only the first row is read; if none comes back the id stays -1.
        Cursor c = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
        if (c.moveToFirst()) {
            id = c.getInt(0);
        }
        c.close();
        spokenInfo.setId(id);
        db.close();
        return spokenInfo;
    }

    public void delete(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void updata(SpokenInfo spokenInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Writing id with its own value leaves the key unchanged, because the where clause selects
        // the row by that same id; an id that matches no row updates nothing.
        contentValues.put("id", Integer.valueOf(spokenInfo.getId()));
        contentValues.put("did", spokenInfo.getDid());
        contentValues.put("unitId", spokenInfo.getUnitId());
        contentValues.put("listen", Integer.valueOf(spokenInfo.getListen()));
        contentValues.put("speak", Integer.valueOf(spokenInfo.getSpeak()));
        contentValues.put("score", Integer.valueOf(spokenInfo.getScore()));
        contentValues.put("result", spokenInfo.getResult());
        contentValues.put("speakFilePath", spokenInfo.getSpeakFilePath());
        db.update(TABLE_NAME, contentValues, "id=?", new String[]{String.valueOf(spokenInfo.getId())});
        db.close();
    }

    /**
     * selection and selectionArgs go straight to SQLiteDatabase.query, so a null selection returns
     * every row in no requested order. The result is null only when the cursor is null; otherwise
     * it is a list, empty when nothing matches.
     */
    public List<SpokenInfo> find(String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        List<SpokenInfo> list = null;
        Cursor cursor = db.query(TABLE_NAME, new String[]{"id", "did", "unitId", "listen", "speak", "score", "result", "speakFilePath"}, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                SpokenInfo info = new SpokenInfo();
                info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                info.setDid(cursor.getString(cursor.getColumnIndex("did")));
                info.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
                info.setListen(cursor.getInt(cursor.getColumnIndex("listen")));
                info.setSpeak(cursor.getInt(cursor.getColumnIndex("speak")));
                info.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                info.setResult(cursor.getString(cursor.getColumnIndex("result")));
                info.setSpeakFilePath(cursor.getString(cursor.getColumnIndex("speakFilePath")));
                list.add(info);
            }
            cursor.close();
        }
        db.close();
        return list;
    }
}
