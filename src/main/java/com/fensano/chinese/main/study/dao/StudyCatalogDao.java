/*
 * Persists study catalog items in the SQLite table studyCatalogItem and reads them back.
 * getCreateTableSql defines nine columns, with uid as the autoincrement key. insertCatalogItems
 * and updateCatalogItems write a whole list through one compiled statement inside a transaction,
 * and queryCatalogItems maps rows back to StudyCatalogItem objects ordered by sort. The two delete
 * methods prune a book's rows by id and remove rows that share an id. Database methods take the
 * database from the DBOpneHelper singleton and close it at the end of their normal path;
 * exceptions are printed and swallowed, so callers never see an error.
 */
package com.fensano.chinese.main.study.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fensano.chinese.framework.db.DBOpneHelper;
import com.fensano.chinese.main.study.model.StudyCatalogItem;

import java.util.ArrayList;
import java.util.List;

public class StudyCatalogDao {

    private Context context;

    public StudyCatalogDao(Context context) {
        this.context = context;
    }

    /**
     * The column order here must match the nine positional placeholders in insertCatalogItems,
     * with uid first.
     */
    public static String getCreateTableSql() {
        String sql = "CREATE table if not exists studyCatalogItem (uid Integer primary key autoincrement";
        sql += ",id text";
        sql += ",sort Integer";
        sql += ",imagePath text";
        sql += ",name text";
        sql += ",bookId Integer";
        sql += ",pid text";
        sql += ",type Integer";
        sql += ",depth Integer";
        sql += ")";
        return sql;
    }

    public void insertCatalogItems(List<StudyCatalogItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = null;
        try {
            // Position 1 (uid) is never bound, so clearBindings leaves it NULL and SQLite assigns
            // the next autoincrement value.
            String sql = "insert into studyCatalogItem values(?,?,?,?,?,?,?,?,?)";
            statement = db.compileStatement(sql);
            // All rows go into one transaction. An exception skips setTransactionSuccessful, so
            // endTransaction rolls back every row of the batch and the error is only printed.
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                StudyCatalogItem item = list.get(i);
                statement.clearBindings();
                // Null or empty strings are stored as "", never as NULL, here and in
                // updateCatalogItems.
                statement.bindString(2, TextUtils.isEmpty(item.getId()) ? "" : item.getId());
                statement.bindLong(3, item.getSort());
                statement.bindString(4, TextUtils.isEmpty(item.getImagePath()) ? "" : item
                        .getImagePath());
                statement.bindString(5, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
                statement.bindString(6, TextUtils.isEmpty(item.getBookId()) ? "" : item.getBookId());
                statement.bindString(7, TextUtils.isEmpty(item.getPid()) ? "" : item.getPid());
                statement.bindLong(8, item.getType());
                statement.bindLong(9, item.getDepth());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Rows are matched by uid, so the items must come from queryCatalogItems or carry a stored
     * uid; an item whose uid matches no row changes nothing.
     */
    public void updateCatalogItems(List<StudyCatalogItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();
        SQLiteStatement statement = null;
        try {
            String sql = "update studyCatalogItem set id=?,sort=?,imagePath=?,name=?,bookId=?,pid=?,type=?,depth=? where uid=?";
            statement = db.compileStatement(sql);
            db.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                StudyCatalogItem item = list.get(i);
                statement.clearBindings();
                statement.bindString(1, TextUtils.isEmpty(item.getId()) ? "" : item.getId());
                statement.bindLong(2, item.getSort());
                statement.bindString(3, TextUtils.isEmpty(item.getImagePath()) ? "" : item
                        .getImagePath());
                statement.bindString(4, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
                statement.bindString(5, TextUtils.isEmpty(item.getBookId()) ? "" : item.getBookId());
                statement.bindString(6, TextUtils.isEmpty(item.getPid()) ? "" : item.getPid());
                statement.bindLong(7, item.getType());
                statement.bindLong(8, item.getDepth());
                // The uid is bound last because it fills the where clause's placeholder after the
                // eight set columns.
                statement.bindLong(9, item.getUid());
                statement.executeUpdateDelete();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
            db.close();
        }
    }

    /**
     * selection and args are passed straight to SQLiteDatabase.query, so a null selection returns
     * every row.
     */
    public List<StudyCatalogItem> queryCatalogItems(String selection, String[] args) {
        DBOpneHelper helper = DBOpneHelper.getInstance(context);
        List<StudyCatalogItem> list = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            String tableName = "studyCatalogItem";
            String[] columns = new String[]{"uid", "id", "sort", "imagePath", "name", "bookId",
                    "pid", "type", "depth"};
            String orderby = "sort";
            // Rows come back ascending by sort. If an exception occurs, the returned list holds
            // whatever rows were read before it.
            Cursor cursor = db.query(tableName, columns, selection, args, null, null, orderby);
            if (cursor != null) {
                StudyCatalogItem item = null;
                while (cursor.moveToNext()) {
                    item = new StudyCatalogItem();
                    item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                    item.setId(cursor.getString(cursor.getColumnIndex("id")));
                    item.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    item.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
                    item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    item.setDepth(cursor.getInt(cursor.getColumnIndex("depth")));
                    list.add(item);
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
     * Deletes the rows of bookId whose id is not listed; rows of other books are kept. With an
     * empty ids or bookId nothing is deleted.
     */
    public void deleteCatalogItemsNotIn(String ids, String bookId) {
        if (TextUtils.isEmpty(ids) || TextUtils.isEmpty(bookId)) {
            return;
        }
        DBOpneHelper helper = DBOpneHelper.getInstance(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // For example, ids "'a','b'" and bookId "3" give values a and b, the SQL "where id not
            // in (?,?) and bookId =?" and the args [a, b, 3].
            String[] idValues = splitIds(ids);
            StringBuilder placeholders = new StringBuilder();
            Object[] bindArgs = new Object[idValues.length + 1];
            for (int i = 0; i < idValues.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                bindArgs[i] = idValues[i];
            }
            // bookId is bound last, matching the final ? after the id placeholders.
            bindArgs[idValues.length] = bookId;
            String sql = "delete from studyCatalogItem where id not in (" + placeholders + ")" + " and " +
                    "bookId" +
                    " =?";
            db.execSQL(sql, bindArgs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a comma-separated id list into plain values for binding, accepting quoted or unquoted
     * entries.
     */
    private static String[] splitIds(String ids) {
        // The limit -1 keeps trailing empty parts, so "a," yields a and an empty id.
        String[] parts = ids.split(",", -1);
        String[] result = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            // Strips one pair of matching quotes and undoubles the escaped quotes inside, so
            // 'it''s' becomes it's. A comma inside quotes still splits the part.
            if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
                part = part.substring(1, part.length() - 1).replace("''", "'");
            } else if (part.length() >= 2 && part.startsWith("\"") && part.endsWith("\"")) {
                part = part.substring(1, part.length() - 1).replace("\"\"", "\"");
            }
            result[i] = part;
        }
        return result;
    }

    /**
     * Keeps only the lowest uid for each id, across all books. For example, uids 1 and 4 with id x
     * and uid 2 with id y keep 1 and 2 and delete 4.
     */
    public void deleteDuplicateItems() {
        SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();
        try {
            StringBuilder idsBuilder = new StringBuilder();
            // uid values are integers read from the table, so they are joined into the SQL
            // directly.
            String sql = "select min(uid) as uid from studyCatalogItem group by id";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                idsBuilder.append(cursor.getInt(cursor.getColumnIndex("uid")));
                idsBuilder.append(",");
            }
            cursor.close();
            // Drops the trailing comma. An empty table builds no list, so no delete runs.
            if (idsBuilder.length() > 0) {
                idsBuilder.deleteCharAt(idsBuilder.length() - 1);
            }
            if (idsBuilder.length() > 0) {
                sql = "delete from studyCatalogItem where uid not in (" + idsBuilder.toString() +
                        ")";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }
}
