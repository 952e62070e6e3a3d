/*
 * Reads and writes a SQLite table of userId and audioId text pairs keyed by an integer id. The
 * static methods supply the create and drop SQL and an upgrade step for the database helper. Each
 * instance method takes the DBOpneHelper singleton, opens a database, does one operation and
 * closes it in finally. Exceptions are printed and swallowed, so a failed write does nothing
 * visible, query returns an empty list and hasLog returns false. hasLog answers whether a given
 * pair exists by counting matching rows.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.LearningCampTopicAudioPlayLog;

import java.util.ArrayList;
import java.util.List;

public class SQLLearningCampTopicAudioPlayLog {

    private Context context;
    public static final String TABLE_NAME = "learningCampTopicAudioPlayLog";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USERID = "userId";
    public static final String COLUMN_AUDIOID = "audioId";


    public SQLLearningCampTopicAudioPlayLog(Context context) {
        this.context = context;
    }

    public static String getCreateTableSQL() {
        String result = "";
        result += "CREATE table if not exists " + TABLE_NAME;
        // Declaring id as an integer primary key lets SQLite assign it whenever an insert leaves
        // it out.
        result += " ( id Integer primary key";
        result += "," + COLUMN_USERID + " text";
        result += "," + COLUMN_AUDIOID + " text";
        result += ")";
        return result;
    }

    public static String getDelTableSQL() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    /**
     * The create statement runs when the inclusive range from upOldVersion to upNewVersion
     * contains 11. For example, 9 to 12 runs it once and 12 to 13 runs nothing. The "if not
     * exists" clause makes a repeated run harmless.
     */
    public static void onUpdate(SQLiteDatabase database, int upOldVersion, int upNewVersion) {
        final int dbVersion = 11;
        for (int i = upOldVersion; i <= upNewVersion; i++) {
            switch (i) {
                case dbVersion:
                    database.execSQL(getCreateTableSQL());
                    break;
            }

        }
    }

    /**
     * The model's id is not written, so SQLite assigns a new one, and adding the same pair twice
     * gives two rows.
     */
    public void insert(LearningCampTopicAudioPlayLog model) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERID, model.getUserId());
            values.put(COLUMN_AUDIOID, model.getAudioId());
            database.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * The row is matched by model.getId(), and both text columns are overwritten, including with
     * null when the model holds null.
     */
    public void update(LearningCampTopicAudioPlayLog model) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERID, model.getUserId());
            values.put(COLUMN_AUDIOID, model.getAudioId());
            database.update(TABLE_NAME,values, COLUMN_ID + "=?", new String[]{String.valueOf(model.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * When no row has this id, the delete changes nothing.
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
     * The where clause and params go straight to SQLiteDatabase.query, with each ? bound in order.
     * A null where returns every row. The list returned is never null.
     */
    public List<LearningCampTopicAudioPlayLog> query(String where, String[] params) {
        DBOpneHelper dbHelper = DBOpneHelper.getInstance(context);
        List<LearningCampTopicAudioPlayLog> items = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        try {
            Cursor cursor = database.query(TABLE_NAME,
                    new String[]{COLUMN_ID,COLUMN_USERID,COLUMN_AUDIOID},
                    where, params, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LearningCampTopicAudioPlayLog item = new LearningCampTopicAudioPlayLog();
                    item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    item.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
                    item.setAudioId(cursor.getString(cursor.getColumnIndex(COLUMN_AUDIOID)));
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

    /**
     * The count query always yields exactly one row, so the loop sets hasLog once, to true for a
     * count of 1 or more. A failed query leaves it false.
     */
    public boolean hasLog(String userId,String audioId){
        DBOpneHelper dbOpneHelper=DBOpneHelper.getInstance(context);
        SQLiteDatabase database=dbOpneHelper.getReadableDatabase();
        boolean hasLog=false;
        try {
            // The ids are bound as ? arguments rather than joined into the SQL text.
            String sql="select count("+COLUMN_ID+") as count from "+TABLE_NAME+" where "+COLUMN_USERID+" =? and "+COLUMN_AUDIOID+"=?";
            Cursor cursor=database.rawQuery(sql,new String[]{userId,audioId});
            if(cursor!=null){
                while (cursor.moveToNext()){
                    int count=cursor.getInt(cursor.getColumnIndex("count"));
                    if(count>0){
                        hasLog=true;
                    }else{
                        hasLog=false;
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            database.close();
        }
        return hasLog;
    }


}
