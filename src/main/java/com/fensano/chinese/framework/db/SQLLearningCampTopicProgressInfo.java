/*
 * Reads and writes a SQLite table in which each row holds userId, groupId, topicId and msgId text
 * values, keyed by an integer id. The static methods give the create and drop SQL and the upgrade
 * step that the database helper calls. Each instance method gets the DBOpneHelper singleton, opens
 * a database for one insert, update, delete or query, and closes it in finally. Any exception is
 * printed and swallowed, so callers see no error: writes just have no effect and query returns an
 * empty list.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.LearningCampTopicProgressInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLLearningCampTopicProgressInfo {

    private Context context;
    public static final String TABLE_NAME = "learningCampTopicProgressInfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERID = "userId";
    public static final String COLUMN_GROUPID = "groupId";
    public static final String COLUMN_TOPICID = "topicId";
    public static final String COLUMN_MSGID = "msgId";


    public SQLLearningCampTopicProgressInfo(Context context) {
        this.context = context;
    }

    public static String getCreateTableSQL() {
        String result = "";
        result += "CREATE table if not exists " + TABLE_NAME;
        // Because id is an integer primary key, SQLite fills it in on insert.
        result += " ( id Integer primary key";
        result += "," + COLUMN_USERID + " text";
        result += "," + COLUMN_GROUPID + " text";
        result += "," + COLUMN_TOPICID + " text";
        result += "," + COLUMN_MSGID + " text";
        result += ")";
        return result;
    }

    public static String getDelTableSQL() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * The table is created when version 10 falls inside the inclusive range. For example, 8 to 10
     * creates it, while 11 to 12 skips it. "if not exists" makes a second run do nothing.
     */
    public static void onUpdate(SQLiteDatabase database, int upOldVersion, int upNewVersion) {
        final int dbVersion = 10;
        for (int i = upOldVersion; i <= upNewVersion; i++) {
            switch (i) {
                case dbVersion:
                    database.execSQL(getCreateTableSQL());
                    break;
            }

        }
    }

    /**
     * No id is supplied, so SQLite assigns it. Nothing here checks for an existing row with the
     * same ids, so repeated inserts add duplicates.
     */
    public void insert(LearningCampTopicProgressInfo model) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERID, model.getUserId());
            values.put(COLUMN_GROUPID, model.getGroupId());
            values.put(COLUMN_TOPICID, model.getTopicId());
            values.put(COLUMN_MSGID, model.getMsgId());
            database.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * The row is selected by model.getId(), and all four text columns are replaced, with null
     * values stored as NULL.
     */
    public void update(LearningCampTopicProgressInfo model) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERID, model.getUserId());
            values.put(COLUMN_GROUPID, model.getGroupId());
            values.put(COLUMN_TOPICID, model.getTopicId());
            values.put(COLUMN_MSGID, model.getMsgId());
            database.update(TABLE_NAME,values, COLUMN_ID + "=?", new String[]{String.valueOf(model.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * An id with no matching row leaves the table unchanged.
     */
    public void delete(int id) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * The where string and params are handed to SQLiteDatabase.query as they are, with params
     * filling each ? in order, and a null where selects all rows. Each cursor row becomes one
     * entity, and the list is empty rather than null when there are no matches or the query
     * throws.
     */
    public List<LearningCampTopicProgressInfo> query(String where, String[] params) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        List<LearningCampTopicProgressInfo> items = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    new String[]{COLUMN_ID,COLUMN_USERID,COLUMN_GROUPID,COLUMN_TOPICID,COLUMN_MSGID},
                    where, params, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LearningCampTopicProgressInfo item = new LearningCampTopicProgressInfo();
                    item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    item.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
                    item.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID)));
                    item.setTopicId(cursor.getString(cursor.getColumnIndex(COLUMN_TOPICID)));
                    item.setMsgId(cursor.getString(cursor.getColumnIndex(COLUMN_MSGID)));
                    items.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return items;
    }


}
