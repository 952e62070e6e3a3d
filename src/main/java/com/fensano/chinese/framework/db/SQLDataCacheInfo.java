/*
 * Persists pairs of key and date text in the cacheInfo table of the shared database. Each insert,
 * delete, update or query opens the database and closes it again. add writes the new row id back
 * into the entity.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.DataCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLDataCacheInfo {

    private DBOpneHelper dbOpenHelper;

    public final static String TABLE_NAME = "cacheInfo";

    public static String getCreateTableSQL() {
        String sql = "CREATE table if not exists " + TABLE_NAME + " ( id Integer primary key autoincrement";
        sql += ",key text";
        sql += ",date text";
        sql += ")";
        return sql;
    }

    public SQLDataCacheInfo(Context context){
        dbOpenHelper = DBOpneHelper.getInstance(context);
    }

    public DataCacheInfo add(DataCacheInfo dataCacheInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("key", dataCacheInfo.getKey());
        values.put("date", dataCacheInfo.getDate());
        db.insert(TABLE_NAME, null, values);
        // Must run on the same open connection as the insert. If nothing was inserted into an
        // empty table, no row comes back and id stays -1.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + TABLE_NAME, null);
        int id = -1;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        dataCacheInfo.setId(id);
        db.close();
        return dataCacheInfo;
    }

    public void delete(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
        db.close();
    }

    public void updata(DataCacheInfo dataCacheInfo) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("key", dataCacheInfo.getKey());
        values.put("date", dataCacheInfo.getDate());

        // Replaces both key and date in the row whose id matches the entity's.
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(dataCacheInfo.getId())});
        db.close();
    }

    /**
     * A null whereString selects every row. With whereString "key=?" and one bind it finds that
     * key's entries, possibly several, since key is not unique.
     */
    public List<DataCacheInfo> find(String whereString, String[] binds) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String[] columns = new String[]{"id", "key", "date"};
        Cursor c = db.query(TABLE_NAME, columns, whereString, binds, null, null, null);
        List<DataCacheInfo> list = null;
        // Null only when the cursor is null; no match gives an empty list.
        if (c != null) {
            list = new ArrayList<>();
            while (c.moveToNext()) {
                DataCacheInfo dataCacheInfo = new DataCacheInfo();
                dataCacheInfo.setId(c.getInt(c.getColumnIndex("id")));
                dataCacheInfo.setKey(c.getString(c.getColumnIndex("key")));
                dataCacheInfo.setDate(c.getString(c.getColumnIndex("date")));
                list.add(dataCacheInfo);
            }
            c.close();
        }
        db.close();
        return list;
    }
}
