/*
 * Stores one row per file download in a SQLite table, keyed by an integer id and, for most
 * lookups, by a url, fileId, savePath or groupId paired with a user id. The static members build
 * the table's SQL and step its schema forward on a version upgrade. The instance methods each get
 * a database from DBOpneHelper.getInstance(context), run one insert, update, delete or select, and
 * close that database in a finally block. Each method that opens a database catches Exception and
 * only prints the stack trace, so a failed write gives the caller no signal and a failed read
 * returns the rows gathered so far, an empty list, null or false. Read methods copy each cursor
 * row into a FileDownloadCacheInfo, finding columns by name.
 */
package com.fensano.chinese.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensano.chinese.framework.db.entity.FileDownloadCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class SQLFileDownloadCacheInfo {

	/**
	 * Kept only to reach DBOpneHelper.getInstance on each call; no database handle is held between
	 * calls, so every method opens and closes its own.
	 */
	private Context context;
	/**
	 * Table and column names are public so callers can build selections for query(); they must
	 * stay equal to the names written by getCreateTableSQL, or inserts and lookups name columns
	 * that do not exist.
	 */
	public final static String TABLE_NAME = "fileDownloadCacheInfo";
	
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_URL = "url";
	public final static String COLUMN_SAVEPATH = "savePath";
	public final static String COLUMN_DOWNLOADTYPE = "downloadType";
	public final static String COLUMN_FILEID = "fileId";
	public final static String COLUMN_FILENAME = "fileName";
	public final static String COLUMN_FILEIMAGE = "fileImage";
	public final static String COLUMN_GROUPID = "groupId";
	public final static String COLUMN_GROUPNAME = "groupName";
	public final static String COLUMN_GROUPIMAGE = "groupImage";
	public final static String COLUMN_STATE = "state";
	public final static String COLUMN_SIZE = "size";
	public final static String COLUMN_USERID = "userId";
	public final static String COLUMN_DOWNLOADTIME = "downloadTime";
	public final static String COLUMN_COMPLETETIME = "completeTime";
	public final static String COLUMN_EXTRADATA1 = "extraData1";
	public final static String COLUMN_EXTRADATA2 = "extraData2";
	public final static String COLUMN_EXTRADATA3 = "extraData3";
	

	public SQLFileDownloadCacheInfo(Context context) {
		this.context = context;
	}
    /**
     * Runs every schema step after oldVersion up to newVersion, with newVersion included. The step
     * for oldVersion itself does not run again.
     */
    public static void onUpdate(SQLiteDatabase db,int oldVersion,int newVersion){
        // 按数据库版本逐级升级
        for(int i=oldVersion+1;i<=newVersion;i++){
            switch (i) {
                case 8:
                	db.execSQL(getCreateTableSQL());
                    break;
                // Version 9 drops the table and builds it anew, so all cached download rows are
                // lost. Going from 7 to 9 creates the table at case 8 and then drops and recreates
                // it at case 9.
                case 9:
                    db.execSQL(getDelTableSQL());
                    db.execSQL(getCreateTableSQL());
                    break;
                // Versions other than 8 and 9 have no step for this table, so an upgrade that
                // starts at 9 or later changes nothing here.
                default:
                    break;
            }
        }
    }
	/**
	 * 建表语句
	 */
	public static String getCreateTableSQL() {
		StringBuilder sql = new StringBuilder();
		// "if not exists" lets the version 8 step run on a database that already has the table
		// without failing. It never alters an existing table, so a change of columns needs a drop
		// and create as in step 9.
		sql.append("CREATE table if not exists ");
		sql.append(TABLE_NAME);
		sql.append(" ( ");
		sql.append(COLUMN_ID);
		// Integer primary key makes id an alias of the SQLite rowid, so no two rows can share an
		// id.
		sql.append(" Integer primary key");
		sql.append("," + COLUMN_URL + " text");
		sql.append("," + COLUMN_SAVEPATH + " text");
		sql.append("," + COLUMN_DOWNLOADTYPE+" Integer");
		sql.append("," + COLUMN_FILEID + " text");
		sql.append("," + COLUMN_FILENAME + " text");
		sql.append("," + COLUMN_FILEIMAGE + " text");
		sql.append("," + COLUMN_GROUPID + " text");
		sql.append("," + COLUMN_GROUPNAME + " text");
		sql.append("," + COLUMN_GROUPIMAGE + " text");
		// The Integer columns use SQLite's 64-bit integer storage, so the long values written for
		// size, downloadTime and completeTime keep their full range.
		sql.append("," + COLUMN_STATE+" Integer");
		sql.append("," + COLUMN_SIZE+" Integer");
		sql.append("," + COLUMN_USERID + " text");
		sql.append("," + COLUMN_DOWNLOADTIME+" Integer");
		sql.append("," + COLUMN_COMPLETETIME + " Integer");
		sql.append("," + COLUMN_EXTRADATA1 + " text");
		sql.append("," + COLUMN_EXTRADATA2 + " text");
		sql.append("," + COLUMN_EXTRADATA3 + " text");
		sql.append(")");
		return sql.toString();
	}
	/**
	 * 删除表
	 */
	public static String getDelTableSQL() {
		StringBuilder sql = new StringBuilder();
		// IF EXISTS keeps step 9 from throwing when the table is absent.
		sql.append("DROP TABLE IF EXISTS ");
		sql.append(TABLE_NAME);
		return sql.toString();
	}
	
	/**
	 * Writes every column, id included, so the caller chooses the id. SQLiteDatabase.insert
	 * reports a constraint failure such as a duplicate id by returning -1 rather than throwing,
	 * and that result is dropped here, so inserting an id that already exists leaves the old row
	 * unchanged with no signal.
	 */
	public void insert(FileDownloadCacheInfo cacheInfo) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, cacheInfo.getId());
			values.put(COLUMN_URL, cacheInfo.getUrl());
			values.put(COLUMN_SAVEPATH, cacheInfo.getSavePath());
			values.put(COLUMN_DOWNLOADTYPE, cacheInfo.getDownloadType());
			values.put(COLUMN_FILEID, cacheInfo.getFileId());
			values.put(COLUMN_FILENAME, cacheInfo.getFileName());
			values.put(COLUMN_FILEIMAGE, cacheInfo.getFileImage());
			values.put(COLUMN_GROUPID, cacheInfo.getGroupId());
			values.put(COLUMN_GROUPNAME, cacheInfo.getGroupName());
			values.put(COLUMN_GROUPIMAGE, cacheInfo.getGroupImage());
			values.put(COLUMN_STATE, cacheInfo.getState());
			values.put(COLUMN_SIZE, cacheInfo.getSize());
			values.put(COLUMN_USERID, cacheInfo.getUserId());
			values.put(COLUMN_DOWNLOADTIME, cacheInfo.getDownloadTime());
			values.put(COLUMN_COMPLETETIME, cacheInfo.getCompleteTime());
			values.put(COLUMN_EXTRADATA1, cacheInfo.getExtraData1());
			values.put(COLUMN_EXTRADATA2, cacheInfo.getExtraData2());
			values.put(COLUMN_EXTRADATA3, cacheInfo.getExtraData3());
			db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Overwrites every column of the row whose id equals cacheInfo.getId(), except id and
	 * completeTime; completeTime changes only through the updateCompelteTime methods. If no row
	 * has that id, nothing is written and no row is created.
	 */
	public void update(FileDownloadCacheInfo cacheInfo) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_URL, cacheInfo.getUrl());
			values.put(COLUMN_SAVEPATH, cacheInfo.getSavePath());
			values.put(COLUMN_DOWNLOADTYPE, cacheInfo.getDownloadType());
			values.put(COLUMN_FILEID, cacheInfo.getFileId());
			values.put(COLUMN_FILENAME, cacheInfo.getFileName());
			values.put(COLUMN_FILEIMAGE, cacheInfo.getFileImage());
			values.put(COLUMN_GROUPID, cacheInfo.getGroupId());
			values.put(COLUMN_GROUPNAME, cacheInfo.getGroupName());
			values.put(COLUMN_GROUPIMAGE, cacheInfo.getGroupImage());
			values.put(COLUMN_STATE, cacheInfo.getState());
			values.put(COLUMN_SIZE, cacheInfo.getSize());
			values.put(COLUMN_USERID, cacheInfo.getUserId());
			values.put(COLUMN_DOWNLOADTIME, cacheInfo.getDownloadTime());
			values.put(COLUMN_EXTRADATA1, cacheInfo.getExtraData1());
			values.put(COLUMN_EXTRADATA2, cacheInfo.getExtraData2());
			values.put(COLUMN_EXTRADATA3, cacheInfo.getExtraData3());
			
			// The id is bound as text; the column's integer affinity converts it before comparing,
			// so "42" matches the row with id 42.
			db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] { String.valueOf(cacheInfo.getId()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sets only state on the one row with this id; every other column keeps its value, and an
	 * unknown id changes nothing.
	 */
	public void updateState(int id, int downloadState) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, downloadState);
			
			db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	/**
	 * Matches url and userId together, so every row of that user with that url gets the new state,
	 * while the same url under another user id is left alone.
	 */
	public void updateStateByUrl(String url,  int downloadState, String userId) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, downloadState);
			
			db.update(TABLE_NAME, values, COLUMN_URL + "=? and "+COLUMN_USERID+"=?", new String[] { url, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Same as updateStateByUrl but keyed on fileId; if several rows of one user share a fileId,
	 * all of them change.
	 */
	public void updateStateByFileId(String fileId, int downloadState, String userId) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATE, downloadState);
			
			db.update(TABLE_NAME, values, COLUMN_FILEID + "=? and "+COLUMN_USERID+"=?", new String[] { fileId, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * size is a long and query reads it back with getLong, so sizes past 2^31 bytes survive the
	 * round trip.
	 */
	public void updateSize(int id, long size){
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_SIZE, size);
			
			db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	/**
	 * For callers that hold a url rather than a row id; the url and userId pair selects rows as in
	 * updateStateByUrl.
	 */
	public void updateSizeByUrl(String url, long size, String userId){
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_SIZE, size);
			
			db.update(TABLE_NAME, values, COLUMN_URL + "=? and "+COLUMN_USERID+"=?", new String[] { url, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sets size on every row of this user whose fileId matches.
	 */
	public void updateSizeByFileId(String fileId, long size, String userId){
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_SIZE, size);
			
			db.update(TABLE_NAME, values, COLUMN_FILEID + "=? and "+COLUMN_USERID+"=?", new String[] { fileId, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Together with the two variants below, the only writers of completeTime after insert, since
	 * update() leaves that column out.
	 */
	public void updateCompelteTime(int id, long completeTime) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_COMPLETETIME, completeTime);
			
			db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sets completeTime on all rows of this user with this url.
	 */
	public void updateCompelteTimeByUrl(String url, long completeTime, String userId) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_COMPLETETIME, completeTime);
			
			db.update(TABLE_NAME, values, COLUMN_URL + "=? and "+COLUMN_USERID+"=?", new String[] { url, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Sets completeTime on all rows of this user with this fileId.
	 */
	public void updateCompelteTimeByFileId(String fileId, long completeTime, String userId) {

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_COMPLETETIME, completeTime);
			
			db.update(TABLE_NAME, values, COLUMN_FILEID + "=? and "+COLUMN_USERID+"=?", new String[] { fileId, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Removes at most one row, since id is the primary key; a missing id deletes nothing and
	 * raises no error.
	 */
	public void delete(int id) {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}
	
	/**
	 * Deletes every row for this url and user, not only the first one getCacheInfoByUrl would
	 * return.
	 */
	public void deleteByUrl(String url, String userId) {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, COLUMN_URL + "=? and "+COLUMN_USERID+"=?", new String[] {url, userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Compares the stored savePath as exact text, so the same file written as a different path
	 * string, for example with a trailing slash, does not match.
	 */
	public void deleteBySavePath(String savePath, String userId) {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, COLUMN_SAVEPATH + "=? and "+COLUMN_USERID+"=?", new String[] {savePath, userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	public void deleteByFileId(String fileId, String userId) {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, COLUMN_FILEID + "=? and "+COLUMN_USERID+"=?", new String[] {fileId, userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Clears a whole group for one user; rows of other users in the same group stay.
	 */
	public void deleteByGroupId(String groupId, String userId) {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, COLUMN_GROUPID + "=? and "+COLUMN_USERID+"=?", new String[] {groupId, userId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * A null where clause deletes every row of every user; the table and its columns remain.
	 */
	public void deleteAll() {
		
		SQLiteDatabase db = DBOpneHelper.getInstance(context).getWritableDatabase();

		try {
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	/**
	 * Shared reader behind getCacheInfo, getCacheInfoByUrl and getCacheInfoByFileId. selection is
	 * a where clause whose ? marks are filled from selectionArgs in order; null for both returns
	 * every row. Rows come back sorted by downloadTime ascending, so lookups that take the first
	 * element get the match with the smallest downloadTime. Rows with equal downloadTime have no
	 * fixed order.
	 */
	public List<FileDownloadCacheInfo> query(String selection, String[] selectionArgs) {
		List<FileDownloadCacheInfo> cacheList = new ArrayList<FileDownloadCacheInfo>();

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();
		try {
			String[] columns = { COLUMN_ID, COLUMN_URL, COLUMN_SAVEPATH, COLUMN_DOWNLOADTYPE, COLUMN_FILEID, COLUMN_FILENAME, COLUMN_FILEIMAGE, COLUMN_GROUPID, COLUMN_GROUPNAME, COLUMN_GROUPIMAGE, COLUMN_STATE, COLUMN_SIZE, COLUMN_USERID, COLUMN_DOWNLOADTIME, COLUMN_COMPLETETIME, COLUMN_EXTRADATA1, COLUMN_EXTRADATA2, COLUMN_EXTRADATA3};
			Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, COLUMN_DOWNLOADTIME);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					FileDownloadCacheInfo cacheInfo = new FileDownloadCacheInfo();
					// Each column is found by name, so the order of names in the columns array
					// does not matter to this loop.
					cacheInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
					cacheInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
					cacheInfo.setSavePath(cursor.getString(cursor.getColumnIndex(COLUMN_SAVEPATH)));
					cacheInfo.setDownloadType(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOADTYPE)));
					cacheInfo.setFileId(cursor.getString(cursor.getColumnIndex(COLUMN_FILEID)));
					cacheInfo.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME)));
					cacheInfo.setFileImage(cursor.getString(cursor.getColumnIndex(COLUMN_FILEIMAGE)));
					cacheInfo.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID)));
					cacheInfo.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPNAME)));
					cacheInfo.setGroupImage(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPIMAGE)));
					cacheInfo.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
					cacheInfo.setSize(cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE)));
					cacheInfo.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
					cacheInfo.setDownloadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOADTIME)));
					cacheInfo.setCompleteTime(cursor.getLong(cursor.getColumnIndex(COLUMN_COMPLETETIME)));
					cacheInfo.setExtraData1(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA1)));
					cacheInfo.setExtraData2(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA2)));
					cacheInfo.setExtraData3(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA3)));
					
					cacheList.add(cacheInfo);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every row was copied into an entity before this point, so closing the database here
			// leaves the returned list usable.
			db.close();
		}

		return cacheList;
	}
	/**
	 * Returns the rows of one user whose url is any of the given urls, in a single query. A null
	 * or empty array skips the database and returns a new empty list. Unlike query(), the
	 * statement has no ORDER BY, so the result order is whatever SQLite yields, not download time.
	 * A url with no row adds nothing, and a url repeated in the array does not repeat rows,
	 * because IN only tests membership.
	 */
	public List<FileDownloadCacheInfo> getCacheListByUrls(String[] urls, String userId){
		
		if(urls != null && urls.length > 0){
			// 每个url一个占位符，最后一个参数为userId
			StringBuilder urlIds = new StringBuilder();
			// Example: urls {"a","b","c"} gives placeholders "?,?,?" and args
			// {"a","b","c",userId}; userId takes the last slot because its ? follows the IN list
			// in the SQL.
			String[] args = new String[urls.length + 1];
			for (int i = 0; i < urls.length; i++) {
				urlIds.append("?");
				args[i] = urls[i];
				// A comma goes only between items, so a single url yields just "?" and there is
				// never a trailing comma.
				if (i < urls.length - 1){
					urlIds.append(",");
				}
			}
			args[urls.length] = userId;
			List<FileDownloadCacheInfo> cacheList = new ArrayList<FileDownloadCacheInfo>();

			SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();
			try {
				String[] columns = { COLUMN_ID, COLUMN_URL, COLUMN_SAVEPATH, COLUMN_DOWNLOADTYPE, COLUMN_FILEID, COLUMN_FILENAME, COLUMN_FILEIMAGE, COLUMN_GROUPID, COLUMN_GROUPNAME, COLUMN_GROUPIMAGE, COLUMN_STATE, COLUMN_SIZE, COLUMN_USERID, COLUMN_DOWNLOADTIME, COLUMN_COMPLETETIME, COLUMN_EXTRADATA1, COLUMN_EXTRADATA2, COLUMN_EXTRADATA3};
				// select * returns every column, and the loop below reads each by name, so the
				// table's column order does not matter here.
				Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where url in (" + urlIds.toString() + ") and userId =?", args);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						FileDownloadCacheInfo cacheInfo = new FileDownloadCacheInfo();
						cacheInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
						cacheInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
						cacheInfo.setSavePath(cursor.getString(cursor.getColumnIndex(COLUMN_SAVEPATH)));
						cacheInfo.setDownloadType(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOADTYPE)));
						cacheInfo.setFileId(cursor.getString(cursor.getColumnIndex(COLUMN_FILEID)));
						cacheInfo.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME)));
						cacheInfo.setFileImage(cursor.getString(cursor.getColumnIndex(COLUMN_FILEIMAGE)));
						cacheInfo.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID)));
						cacheInfo.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPNAME)));
						cacheInfo.setGroupImage(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPIMAGE)));
						cacheInfo.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
						cacheInfo.setSize(cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE)));
						cacheInfo.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
						cacheInfo.setDownloadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOADTIME)));
						cacheInfo.setCompleteTime(cursor.getLong(cursor.getColumnIndex(COLUMN_COMPLETETIME)));
						cacheInfo.setExtraData1(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA1)));
						cacheInfo.setExtraData2(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA2)));
						cacheInfo.setExtraData3(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA3)));
						
						cacheList.add(cacheInfo);
					}
					cursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}

			return cacheList;
		}
		return new ArrayList<FileDownloadCacheInfo>();
	}
	
	/**
	 * Works like getCacheListByUrls but matches fileId instead of url, with the same placeholder
	 * layout, empty-input shortcut and unordered result.
	 */
	public List<FileDownloadCacheInfo> getCacheListByFileIds(String[] fileIds, String userId){
		
		if(fileIds != null && fileIds.length > 0){
			// 每个fileId一个占位符，最后一个参数为userId
			StringBuilder fileIdString = new StringBuilder();
			String[] args = new String[fileIds.length + 1];
			// Example: fileIds {"x","y"} gives "?,?" and args {"x","y",userId}.
			for (int i = 0; i < fileIds.length; i++) {
				fileIdString.append("?");
				args[i] = fileIds[i];
				if (i < fileIds.length - 1){
					fileIdString.append(",");
				}
			}
			args[fileIds.length] = userId;
			List<FileDownloadCacheInfo> cacheList = new ArrayList<FileDownloadCacheInfo>();

			SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();
			try {
				String[] columns = { COLUMN_ID, COLUMN_URL, COLUMN_SAVEPATH, COLUMN_DOWNLOADTYPE, COLUMN_FILEID, COLUMN_FILENAME, COLUMN_FILEIMAGE, COLUMN_GROUPID, COLUMN_GROUPNAME, COLUMN_GROUPIMAGE, COLUMN_STATE, COLUMN_SIZE, COLUMN_USERID, COLUMN_DOWNLOADTIME, COLUMN_COMPLETETIME, COLUMN_EXTRADATA1, COLUMN_EXTRADATA2, COLUMN_EXTRADATA3};
				Cursor cursor = db.rawQuery("select * from "+TABLE_NAME+" where fileId in (" + fileIdString.toString() + ") and userId =?", args);

				if (cursor != null) {
					while (cursor.moveToNext()) {
						FileDownloadCacheInfo cacheInfo = new FileDownloadCacheInfo();
						cacheInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
						cacheInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
						cacheInfo.setSavePath(cursor.getString(cursor.getColumnIndex(COLUMN_SAVEPATH)));
						cacheInfo.setDownloadType(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOADTYPE)));
						cacheInfo.setFileId(cursor.getString(cursor.getColumnIndex(COLUMN_FILEID)));
						cacheInfo.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME)));
						cacheInfo.setFileImage(cursor.getString(cursor.getColumnIndex(COLUMN_FILEIMAGE)));
						cacheInfo.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID)));
						cacheInfo.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPNAME)));
						cacheInfo.setGroupImage(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPIMAGE)));
						cacheInfo.setState(cursor.getInt(cursor.getColumnIndex(COLUMN_STATE)));
						cacheInfo.setSize(cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE)));
						cacheInfo.setUserId(cursor.getString(cursor.getColumnIndex(COLUMN_USERID)));
						cacheInfo.setDownloadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_DOWNLOADTIME)));
						cacheInfo.setCompleteTime(cursor.getLong(cursor.getColumnIndex(COLUMN_COMPLETETIME)));
						cacheInfo.setExtraData1(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA1)));
						cacheInfo.setExtraData2(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA2)));
						cacheInfo.setExtraData3(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRADATA3)));
						
						cacheList.add(cacheInfo);
					}
					cursor.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}

			return cacheList;
		}
		return new ArrayList<FileDownloadCacheInfo>();
	}

	/**
	 * Returns the row with this id, or null when none; since id is the primary key the list holds
	 * at most one row. A read failure inside query also yields an empty list, so null can mean
	 * either case.
	 */
	public FileDownloadCacheInfo getCacheInfo(int id) {

		List<FileDownloadCacheInfo> cacheList = query(COLUMN_ID + "=?", new String[] { String.valueOf(id) });

		return (cacheList.size() <= 0) ? null : cacheList.get(0);
	}
	
	/**
	 * When several rows of this user share the url, the one with the smallest downloadTime is
	 * returned, because query sorts ascending.
	 */
	public FileDownloadCacheInfo getCacheInfoByUrl(String url, String userId) {

		List<FileDownloadCacheInfo> cacheList = query(COLUMN_URL + "=? and "+COLUMN_USERID+"=?", new String[] { url, userId });

		return (cacheList.size() <= 0) ? null : cacheList.get(0);
	}
	
	/**
	 * As getCacheInfoByUrl, keyed on fileId: the earliest-downloaded matching row of this user, or
	 * null.
	 */
	public FileDownloadCacheInfo getCacheInfoByFileId(String fileId, String userId) {

		List<FileDownloadCacheInfo> cacheList = query(COLUMN_FILEID + "=? and "+COLUMN_USERID+"=?", new String[] { fileId, userId });

		return (cacheList.size() <= 0) ? null : cacheList.get(0);
	}

	/**
	 * Returns one entity per distinct groupId among this user's rows, with only groupId and
	 * groupName set; every other field keeps the entity's default. Under SQLite's bare-column
	 * rule, groupName comes from one row of the group, so if rows of a group carry different
	 * names, which one appears is not fixed. Rows with a null groupId all fall into one group.
	 */
	public List<FileDownloadCacheInfo> getGroupList(String userId){
		List<FileDownloadCacheInfo> groupList = new ArrayList<FileDownloadCacheInfo>();

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();
		try {
			String[] columns = {COLUMN_GROUPID, COLUMN_GROUPNAME, COLUMN_GROUPIMAGE};
			// No order is given, so the groups come back in whatever order SQLite produces.
			Cursor cursor = db.query(TABLE_NAME, columns, COLUMN_USERID+" =?", new String[]{userId}, COLUMN_GROUPID, null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					FileDownloadCacheInfo cacheInfo = new FileDownloadCacheInfo();
					cacheInfo.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID)));
					cacheInfo.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_GROUPNAME)));
					
					groupList.add(cacheInfo);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return groupList;
	}
	
	/**
	 * count() always yields exactly one row, so the loop body runs once and has becomes true when
	 * at least one row has this id. Answers without building an entity; a read failure returns
	 * false, the same as an absent row.
	 */
	public boolean hasCacheInfo(int id) {

		boolean has = false;

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();

		try {
			// The alias "count" is what getColumnIndex looks up below, so the two strings must
			// match.
			Cursor cursor = db.rawQuery("select count(" + COLUMN_ID + ") as count from "+TABLE_NAME+" where "+COLUMN_ID+" =?", new String[] {String.valueOf(id)});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					if (count > 0) {
						has = true;
					} else {
						has = false;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return has;
	}
	
	/**
	 * True when any row of this user has the url; barring read failures, getCacheInfoByUrl returns
	 * null exactly when this returns false, since both use the same where clause.
	 */
	public boolean hasCacheInfoByUrl(String url, String userId) {

		boolean has = false;

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery("select count(" + COLUMN_ID + ") as count from "+TABLE_NAME+" where "+COLUMN_URL+" =? and "+COLUMN_USERID+" =?", new String[] {url, userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					if (count > 0) {
						has = true;
					} else {
						has = false;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return has;
	}
	
	/**
	 * True when any row of this user has the fileId, with the same one-row count logic as
	 * hasCacheInfo.
	 */
	public boolean hasCacheInfoByFileId(String fileId, String userId) {

		boolean has = false;

		SQLiteDatabase db = DBOpneHelper.getInstance(context).getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery("select count(" + COLUMN_ID + ") as count from "+TABLE_NAME+" where "+COLUMN_FILEID+" =? and "+COLUMN_USERID+" =?", new String[] {fileId, userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					if (count > 0) {
						has = true;
					} else {
						has = false;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		return has;
	}
}
