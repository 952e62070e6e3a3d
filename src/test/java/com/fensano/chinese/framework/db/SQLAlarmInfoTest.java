package com.fensano.chinese.framework.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.book.listentext.alarm.AlarmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Listening alarms are kept in the app database: weekdays as comma text, flags as 0/1. */
@RunWith(RobolectricTestRunner.class)
public class SQLAlarmInfoTest {

    private AlarmItem alarm(int hour, int minutes, int[] weeks) {
        AlarmItem item = new AlarmItem();
        item.setHour(hour);
        item.setMinutes(minutes);
        item.setEnable(true);
        item.setRing(true);
        item.setWeeks(weeks);
        return item;
    }

    @Test
    public void storesUpdatesAndDeletesAlarms() {
        SQLAlarmInfo sql = new SQLAlarmInfo(RuntimeEnvironment.getApplication());
        AlarmItem weekly = sql.add(alarm(7, 30, new int[]{1, 3, 5}));
        AlarmItem once = sql.add(alarm(20, 0, new int[0]));
        assertTrue(weekly.getId() > 0);
        assertEquals(weekly.getId() + 1, once.getId());

        List<AlarmItem> all = sql.find(null, null);
        assertEquals(2, all.size());
        AlarmItem read = sql.find("id=?", new String[]{String.valueOf(weekly.getId())}).get(0);
        assertEquals(7, read.getHour());
        assertEquals(30, read.getMinutes());
        assertTrue(read.isEnable());
        assertFalse(read.isVibration());
        assertArrayEquals(new int[]{1, 3, 5}, read.getWeeks());
        // no weekdays come back as null, not as an empty array
        assertNull(sql.find("id=?", new String[]{String.valueOf(once.getId())}).get(0).getWeeks());

        read.setEnable(false);
        read.setWeeks(new int[]{6});
        sql.updata(read);
        AlarmItem updated = sql.find("id=?", new String[]{String.valueOf(weekly.getId())}).get(0);
        assertFalse(updated.isEnable());
        assertArrayEquals(new int[]{6}, updated.getWeeks());

        sql.delete(weekly.getId());
        assertEquals(1, sql.find(null, null).size());
        assertTrue(sql.find("id=?", new String[]{"999"}).isEmpty());
    }

    @Test
    public void anAppUpdateFromVersionFiveKeepsTheCachedVideos() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("YiChan.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
        old.execSQL("insert into videoCacheInfo (userId, fileId, name) values (?, ?, ?)", new Object[]{"1002", "evc1", "小马过河（上）"});
        old.setVersion(5);
        old.close();

        SQLiteDatabase db = new DBOpneHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("select name from videoCacheInfo", null);
        assertTrue(c.moveToFirst());
        assertEquals("小马过河（上）", c.getString(0));
        c.close();
        db.close();
    }
}
