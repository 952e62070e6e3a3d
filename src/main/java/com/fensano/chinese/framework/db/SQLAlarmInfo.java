/*
 * Stores alarm settings in the alarmInfo table of the shared database, mapping each AlarmItem to
 * one row. Booleans are stored as 0 or 1 integers and the weekday list as a single text column.
 * Each method opens the database, runs one operation and closes it again.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fensano.chinese.book.listentext.alarm.AlarmItem;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLAlarmInfo{
	
	private DBOpneHelper dbOpenHelper;
	
	public final static String TABLE_NAME = "alarmInfo";

    public static String getCreateTableSQL(){
        String sql = "CREATE table if not exists "+ TABLE_NAME +" ( id Integer primary key autoincrement";
        sql += ",hour Integer";
        sql += ",minutes Integer";
        sql += ",isEnable Integer";
        sql += ",isVibration Integer";
        sql += ",isRing Integer";
        sql += ",repeatType Integer";
        sql += ",weeks text";
        sql += ")";
        return sql;
    }
	
	public SQLAlarmInfo(Context context){
		dbOpenHelper = DBOpneHelper.getInstance(context);
	}
	
	public AlarmItem add(AlarmItem record){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("hour", record.getHour());
        values.put("minutes", record.getMinutes());
        values.put("isEnable", record.isEnable() ? 1 : 0);
        values.put("isVibration", record.isVibration() ? 1 : 0);
        values.put("isRing", record.isRing() ? 1 : 0);
        values.put("repeatType", record.getRepeatType());
        // A null or empty weeks array is stored as an empty string, which find reads back as a
        // null array rather than an empty one.
        if (record.getWeeks() == null || record.getWeeks().length == 0) {
            values.put("weeks", "");
        } else {
            values.put("weeks", CommonUtils.joinInts(record.getWeeks()));
        }

        db.insert(TABLE_NAME, null, values);
		// Must run on the same connection before it closes. It returns one row per table row, all
		// with the same value, and moveToFirst takes the first. If the insert fails and the table
		// is empty, id stays -1.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "+TABLE_NAME, null);
		int id = -1;
		if(cursor.moveToFirst()){
			id = cursor.getInt(0);
		}
		cursor.close();
		
		record.setId(id);
		// Closes the connection the shared helper handed out; the next call reopens it through the
		// helper.
		db.close();
		return record;
    }
	
	public void delete(int id){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(TABLE_NAME, "id=?", new String[]{String.valueOf(id)});
		db.close();
	}
	
	public void updata(AlarmItem record){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

        values.put("hour", record.getHour());
        values.put("minutes", record.getMinutes());
        values.put("isEnable", record.isEnable() ? 1 : 0);
        values.put("isVibration", record.isVibration() ? 1 : 0);
        values.put("isRing", record.isRing() ? 1 : 0);
        values.put("repeatType", record.getRepeatType());
        if (record.getWeeks() == null || record.getWeeks().length == 0) {
            values.put("weeks", "");
        } else {
            values.put("weeks", CommonUtils.joinInts(record.getWeeks()));
        }

        // Matches by id only, so an id of -1 from a failed add updates no row.
        db.update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(record.getId())});
		db.close();
	}
	
	/**
	 * whereString and binds go straight to query, so a null whereString returns every alarm. The
	 * result is null only if the cursor is null; otherwise it is a list, possibly empty.
	 */
	public List<AlarmItem> find(String whereString,String[] binds){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String[] columns = new String[] { "id","hour","minutes","isEnable","isVibration","isRing","repeatType","weeks"};
		Cursor c = db.query(TABLE_NAME, columns, whereString,binds, null, null, null);
		List<AlarmItem> list = null;
		if(c != null){
			list = new ArrayList<>();
			while(c.moveToNext()){
                AlarmItem record = new AlarmItem();
                record.setId(c.getInt(c.getColumnIndex("id")));
				record.setHour(c.getInt(c.getColumnIndex("hour")));
                record.setMinutes(c.getInt(c.getColumnIndex("minutes")));
				// Any non-zero integer reads as true, matching the 1 that add writes.
				record.setEnable(c.getInt(c.getColumnIndex("isEnable")) != 0);
                record.setVibration(c.getInt(c.getColumnIndex("isVibration")) != 0);
                record.setRing(c.getInt(c.getColumnIndex("isRing")) != 0);
                record.setRepeatType(c.getInt(c.getColumnIndex("repeatType")));

                String weeksStr = c.getString(c.getColumnIndex("weeks"));
                int[] weeks = null;
                // Splits the stored text on commas, so joinInts output must be comma-separated to
                // parse. An empty piece stays 0 and a non-number throws NumberFormatException. For
                // example, "1,3,5" gives {1,3,5}.
                if (!TextUtils.isEmpty(weeksStr)) {
                    String[] weeksArr = weeksStr.split(",");
                    weeks = new int[weeksArr.length];
                    for (int i = 0; i < weeks.length; i++) {
                        if (!TextUtils.isEmpty(weeksArr[i])) {
                            weeks[i] = Integer.parseInt(weeksArr[i]);
                        }
                    }
                }
                record.setWeeks(weeks);

				list.add(record);
			}
			c.close();
		}
		db.close();
		return list;
	}
}
