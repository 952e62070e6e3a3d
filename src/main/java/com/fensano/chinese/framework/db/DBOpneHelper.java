/*
 * Opens the app's single SQLite database, creating every table on first open and stepping through
 * versions on upgrade. Each SQL table class reaches it through getInstance.
 */
package com.fensano.chinese.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fensano.chinese.main.study.dao.StudyCatalogDao;
import com.fensano.chinese.main.study.dao.StudySectionDao;

public class DBOpneHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "YiChan.db";// 数据库的名字
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers the next
     * time the database opens.
     */
    private static final int VERSION = 9;// 数据库版本号
    private static DBOpneHelper instance;

    /**
     * Lazily builds one shared helper from the first context passed; contexts passed later are
     * ignored.
     */
    public static DBOpneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpneHelper(context);
        }
        return instance;
    }

    public DBOpneHelper(Context context) {
        super(context, DB_NAME, null, VERSION);// CursorFactory设置为null,使用默认值
    }

    // 数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install creates every table directly at the current version, so onUpgrade does
        // not run for it.
        db.execSQL(SQLSpokenInfo.getCreateTableSQL());
        db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
        db.execSQL(SQLAlarmInfo.getCreateTableSQL());
        db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
        db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
        db.execSQL(StudyCatalogDao.getCreateTableSql());
        db.execSQL(StudySectionDao.createTableSql());

        db.execSQL(SQLFileDownloadCacheInfo.getCreateTableSQL());

    }

    //版本号变化时
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs from the version after oldVersion, so the old version's own case does not run
        // again. E.g. 4 to 9 starts at case 5 and rebuilds the video cache table once.
        // The plain creates are "if not exists", so repeating them is harmless.
        for(int i = oldVersion + 1; i <= newVersion; i++){
            switch (i) {
                case 2:
                    db.execSQL(SQLFileUpdateInfo.getCreateTableSQL());
                    break;
                case 3:
                    db.execSQL(SQLAlarmInfo.getCreateTableSQL());
                    break;
                case 4:
                    //重建视频缓存表
                    db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
                    db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
                    break;
                case 5:
                    //重建视频缓存表
                    db.execSQL(SQLVideoCacheInfo.getDelTableSQL());
                    db.execSQL(SQLVideoCacheInfo.getCreateTableSQL());
                    break;
                case 6:
                    //创建数据缓存表
                    db.execSQL(SQLDataCacheInfo.getCreateTableSQL());
                    break;
                case 7:
                    db.execSQL(StudyCatalogDao.getCreateTableSql());
                    db.execSQL(StudySectionDao.createTableSql());
                    break;
                default:break;
            }
        }

        // Runs once after the loop with the full version range, so that table's own upgrade steps
        // live in its own class.
        SQLFileDownloadCacheInfo.onUpdate(db,oldVersion,newVersion);
    }

}
