/*
 * Reads province, city and county lists from a SQLite file named region.db in the download DB
 * directory, copying it from the bundled asset db/region.db3 on first use. Each query method opens
 * the database through openDatabase, runs one query, maps the rows to RegionItem objects and
 * closes the cursor and the database, so no connection is kept between calls. Cities are filtered
 * by province code and counties by city code, which gives a three-level lookup chain. When the
 * database can't be opened because the copy failed, each query returns an empty list.
 */
package com.fensano.chinese.framework.utils.region;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.model.DownLoadFileDefine;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RegionDatabase {
    /**
     * Joined to dbFileName with no separator, so the directory string from buildPath must already
     * end with one.
     */
    String dbDirectory;
    String dbFileName = "region.db";
    private Context context;

    public RegionDatabase(Context c) {
        context = c;
        dbDirectory = DownLoadFileDefine.buildPath("",
                DownLoadFileDefine.eDownLoadFileName.eDB);
    }

    /**
     * Uses the context parameter, not the field. If the file is missing, the asset is copied and
     * the method calls itself once, and the file now exists so that call opens it. Returns null
     * only when the copy fails.
     */
    public SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        File dbFile = new File(dbDirectory + dbFileName);
        if (dbFile.exists()) {
            database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            try {

                is = context.getAssets().open("db/" + "region.db3");
                String path = dbDirectory + dbFileName;
                fos = new FileOutputStream(path);
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                closeQuietly(is);
                // Deletes the half-written file so that the exists check on the next call does not
                // open a broken copy. null is returned instead.
                dbFile.delete();
                return database;
            }

            database = openDatabase(context);
        }

        return database;

    }

    /**
     * 获取省
     *
     * @return
     */
    public List<RegionItem> getProvinces() {
        SQLiteDatabase dbRead = openDatabase(context);
        List<RegionItem> result = new ArrayList<RegionItem>();
        // A failed open gives an empty list, not null.
        if (dbRead == null) {
            return result;
        }
        String table = DatabaseDefine.PROVINCE_TABLE;
        String[] columns = new String[]{DatabaseDefine.PROVINCE_CODE, DatabaseDefine.PROVINCE_NAME};
        String selection;
        String[] selectionArgs;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // An empty selection with no arguments matches every province row.
        selection = "";
        selectionArgs = new String[0];
        Cursor c = dbRead.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        if (c != null) {
            while (c.moveToNext()) {
                RegionItem item = new RegionItem();
                item.setCode(c.getString(c.getColumnIndex(DatabaseDefine.PROVINCE_CODE)));
                item.setName(c.getString(c.getColumnIndex(DatabaseDefine.PROVINCE_NAME)));
                result.add(item);
            }
            c.close();
        }

        // Closed after each call, so every query opens the file again.
        dbRead.close();

        return result;
    }

    /**
     * 获取市
     *
     * @param provinceCode 省代码
     * @return
     */
    public List<RegionItem> getCities(String provinceCode) {
        List<RegionItem> result = new ArrayList<RegionItem>();
        SQLiteDatabase dbRead = openDatabase(context);
        if (dbRead == null) {
            return result;
        }
        String table = DatabaseDefine.CITY_TABLE;
        String[] columns = new String[]{DatabaseDefine.CITY_PROVINCE_CODE, DatabaseDefine.CITY_CODE, DatabaseDefine.CITY_NAME};
        String selection;
        String[] selectionArgs;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // The "?" placeholder binds provinceCode as an argument and keeps it out of the SQL text.
        selection = DatabaseDefine.CITY_PROVINCE_CODE + " = ?";
        selectionArgs = new String[]{provinceCode};
        Cursor c = dbRead.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        if (c != null) {
            while (c.moveToNext()) {
                RegionItem item = new RegionItem();
                // parentId comes from the provinceId column and links each city back to its
                // province.
                item.setParentId(c.getString(c.getColumnIndex(DatabaseDefine.CITY_PROVINCE_CODE)));
                item.setCode(c.getString(c.getColumnIndex(DatabaseDefine.CITY_CODE)));
                item.setName(c.getString(c.getColumnIndex(DatabaseDefine.CITY_NAME)));
                result.add(item);
            }
            c.close();
        }

        dbRead.close();
        return result;
    }

    /**
     * 获取区县
     *
     * @param cityCode 市代码
     * @return
     */
    public List<RegionItem> getCounties(String cityCode) {
        List<RegionItem> result = new ArrayList<RegionItem>();
        SQLiteDatabase dbRead = openDatabase(context);
        if (dbRead == null) {
            return result;
        }

        String table = DatabaseDefine.COUNTY_TABLE;
        String[] columns = new String[]{DatabaseDefine.COUNTY_CITY_CODE, DatabaseDefine.COUNTY_CODE, DatabaseDefine.COUNTY_NAME};
        String selection;
        String[] selectionArgs;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Counties link to a city through cityId, just as cities link to a province through
        // provinceId.
        selection = DatabaseDefine.COUNTY_CITY_CODE + " = ?";
        selectionArgs = new String[]{cityCode};
        Cursor c = dbRead.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        if (c != null) {
            while (c.moveToNext()) {
                RegionItem item = new RegionItem();
                item.setParentId(c.getString(c.getColumnIndex(DatabaseDefine.COUNTY_CITY_CODE)));
                item.setCode(c.getString(c.getColumnIndex(DatabaseDefine.COUNTY_CODE)));
                item.setName(c.getString(c.getColumnIndex(DatabaseDefine.COUNTY_NAME)));
                result.add(item);
            }
            c.close();
        }


        dbRead.close();

        return result;
    }

    /**
     * Used on the copy failure path so that an error while closing one stream does not stop the
     * other from closing or the file from being deleted.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * All three tables key rows by "id" and name them by "name". Child rows point to their parent
     * through provinceId or cityId.
     */
    private static class DatabaseDefine {
        private final static String NAME = "name";
        private static final String ID = "id";
        private final static String CITY_PROVINCE_CODE = "provinceId";
        private final static String COUNTY_CITY_CODE = "cityId";

        private static final String PROVINCE_TABLE = "province";
        private final static String PROVINCE_CODE = ID;
        private final static String PROVINCE_NAME = NAME;

        private static final String CITY_TABLE = "city";
        private final static String CITY_CODE = ID;
        private final static String CITY_NAME = NAME;

        private static final String COUNTY_TABLE = "county";
        private final static String COUNTY_CODE = ID;
        private final static String COUNTY_NAME = NAME;
    }
}
