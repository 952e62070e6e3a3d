/*
 * Stores study section records in one SQLite table, obtaining a writable or readable database from
 * the DBOpneHelper singleton for each call. createTableSql supplies the schema; insertAll,
 * updateAll and updateRequireSections write batches through one precompiled statement inside a
 * transaction, while the other methods run single queries or statements. Comma-separated id or
 * section lists are split by splitValues and matched through placeholders, so each value is bound
 * rather than pasted into SQL. Rows read back are mapped column by column into StudySectionItem
 * objects, with 0/1 integers turned into booleans.
 */
package com.fensano.chinese.main.study.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.fensano.chinese.framework.db.DBOpneHelper;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>学习区域章节资源的本地存储操作</p>
 *
 */
public class StudySectionDao {
	/**
	 * Held only to reach the DBOpneHelper singleton on each call; no database handle is kept
	 * between calls.
	 */
	private Context context;

	public StudySectionDao(Context context) {
		this.context = context;
	}

	/**
	 * 创建表结构
	 */
	public static String createTableSql() {
		// Column order here is relied on by insertAll, which inserts 17 values by position, so a
		// new or reordered column must be matched there; uid is filled by autoincrement.
		String sql = "CREATE table if not exists studySectionItem (uid Integer primary key autoincrement";
		sql += ",id text";
		sql += ",nodeId text";
		sql += ",idx Integer";
		sql += ",svrPath text";
		sql += ",imgPath text";
		sql += ",name text";
		sql += ",bookId Integer";
		sql += ",funType Integer";
		sql += ",requireSection String";
		sql += ",ossPath text";
		sql += ",resType Integer";
		sql += ",update_date text";
		sql += ",needUpdate Integer";
		sql += ",landscape Integer";
		sql += ",saveFilePath text";
		sql += ",isLocked Integer";
		sql += ")";
		return sql;
	}

	/**
	 * 批量插入数据
	 *
	 * @param items 插入对象
	 */
	public void insertAll(List<StudySectionItem> items) {
		// A null or empty list returns before any database is opened.
		if (items == null || items.isEmpty()) {
			return;
		}
		SQLiteDatabase sqLiteDatabase = DBOpneHelper.getInstance(context).getWritableDatabase();
		SQLiteStatement sqLiteStatement = null;
		try {
			// The statement is compiled once and rebound per row; position 1 (uid) is never bound,
			// so clearBindings leaves it null and SQLite assigns the next autoincrement value.
			sqLiteStatement = sqLiteDatabase.compileStatement("insert into " +
					"studySectionItem values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				StudySectionItem item = items.get(i);
				sqLiteStatement.clearBindings();
				// Android's bindString does not accept null, so empty or null text is stored as ""
				// rather than SQL NULL.
				sqLiteStatement.bindString(2, TextUtils.isEmpty(item.getId()) ? "" : item.getId());
				sqLiteStatement.bindString(3, TextUtils.isEmpty(item.getNodeId()) ? "" : item.getNodeId());
				sqLiteStatement.bindLong(4, item.getIdx());
				sqLiteStatement.bindString(5, TextUtils.isEmpty(item.getSvrPath()) ? "" : item.getSvrPath());
				sqLiteStatement.bindString(6, TextUtils.isEmpty(item.getImgPath()) ? "" : item.getImgPath());
				sqLiteStatement.bindString(7, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
				sqLiteStatement.bindString(8, TextUtils.isEmpty(item.getBookId()) ? "" : item.getBookId());
				sqLiteStatement.bindLong(9, item.getFunType());
				sqLiteStatement.bindString(10, TextUtils.isEmpty(item.getRequireSection()) ? "" : item.getRequireSection());
				sqLiteStatement.bindString(11, TextUtils.isEmpty(item.getOssPath()) ? "" : item.getOssPath());
				sqLiteStatement.bindLong(12, item.getResType());
				sqLiteStatement.bindString(13, TextUtils.isEmpty(item.getUpdate_date()) ? "" : item.getUpdate_date());
				// Booleans are stored as 1 or 0, matching the "== 1" checks in the query methods.
				sqLiteStatement.bindLong(14, item.isNeedUpdate() ? 1 : 0);
				sqLiteStatement.bindLong(15, item.getLandscape());
				sqLiteStatement.bindString(16, TextUtils.isEmpty(item.getSaveFilePath()) ? "" : item.getSaveFilePath());
				sqLiteStatement.bindLong(17, item.isLocked() ? 1 : 0);
				sqLiteStatement.executeInsert();
			}
			// Only reached when every row inserted; if any insert throws, endTransaction rolls
			// back the whole batch and the exception is only printed.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			sqLiteDatabase.close();
		}
	}

	/**
	 * 修改章节
	 *
	 * @param item 修改章节
	 */
	public void updateItem(StudySectionItem item) {
		// Unlike updateAll, ContentValues stores null fields as SQL NULL instead of "", and the
		// row is matched by uid, so an item whose uid matches no row changes nothing.
		final DBOpneHelper instance = DBOpneHelper.getInstance(context);
		try {
			SQLiteDatabase sqLiteDatabase = instance.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", item.getId());
			cv.put("nodeId", item.getNodeId());
			cv.put("idx", item.getIdx());
			cv.put("svrPath", item.getSvrPath());
			cv.put("imgPath", item.getImgPath());
			cv.put("name", item.getName());
			cv.put("bookId", item.getBookId());
			cv.put("funType", item.getFunType());
			cv.put("requireSection", item.getRequireSection());
			cv.put("ossPath", item.getOssPath());
			cv.put("resType", item.getResType());
			cv.put("update_date", item.getUpdate_date());
			cv.put("needUpdate", item.isNeedUpdate() ? 1 : 0);
			cv.put("landscape", item.getLandscape());
			cv.put("saveFilePath", item.getSaveFilePath());
			cv.put("isLocked", item.isLocked() ? 1 : 0);
			sqLiteDatabase.update("studySectionItem", cv, "uid=?", new String[]{String.valueOf(item.getUid())});
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量修改章节
	 *
	 * @param items 修改章节列表
	 */
	public void updateAll(List<StudySectionItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		SQLiteDatabase sqLiteDatabase = DBOpneHelper.getInstance(context).getWritableDatabase();
		SQLiteStatement sqLiteStatement = null;
		try {
			// Parameters 1 to 16 set the columns in the listed order and parameter 17 is the uid
			// in the where clause, so bind positions must follow this string.
			sqLiteStatement = sqLiteDatabase.compileStatement("update " +
					"studySectionItem set id=?,nodeId=?,idx=?,svrPath=?,imgPath=?,name=?," +
					"bookId=?,funType=?,requireSection=?,ossPath=?,resType=?,update_date=?,needUpdate=?," +
					"landscape=?,saveFilePath=?,isLocked=? where uid=?");
			sqLiteDatabase.beginTransaction();

			for (int i = 0; i < items.size(); i++) {
				StudySectionItem item = items.get(i);
				sqLiteStatement.clearBindings();
				sqLiteStatement.bindString(1, TextUtils.isEmpty(item.getId()) ? "" : item.getId());
				sqLiteStatement.bindString(2, TextUtils.isEmpty(item.getNodeId()) ? "" : item.getNodeId());
				sqLiteStatement.bindLong(3, item.getIdx());
				sqLiteStatement.bindString(4, TextUtils.isEmpty(item.getSvrPath()) ? "" : item.getSvrPath());
				sqLiteStatement.bindString(5, TextUtils.isEmpty(item.getImgPath()) ? "" : item.getImgPath());
				sqLiteStatement.bindString(6, TextUtils.isEmpty(item.getName()) ? "" : item.getName());
				sqLiteStatement.bindString(7, TextUtils.isEmpty(item.getBookId()) ? "" : item.getBookId());
				sqLiteStatement.bindLong(8, item.getFunType());
				sqLiteStatement.bindString(9, TextUtils.isEmpty(item.getRequireSection()) ? "" : item.getRequireSection());
				sqLiteStatement.bindString(10, TextUtils.isEmpty(item.getOssPath()) ? "" : item.getOssPath());
				sqLiteStatement.bindLong(11, item.getResType());
				sqLiteStatement.bindString(12, TextUtils.isEmpty(item.getUpdate_date()) ? "" : item.getUpdate_date());
				sqLiteStatement.bindLong(13, item.isNeedUpdate() ? 1 : 0);
				sqLiteStatement.bindLong(14, item.getLandscape());
				sqLiteStatement.bindString(15, TextUtils.isEmpty(item.getSaveFilePath()) ? "" : item.getSaveFilePath());
				sqLiteStatement.bindLong(16, item.isLocked() ? 1 : 0);
				sqLiteStatement.bindLong(17, item.getUid());
				// Each item updates at most the row with its uid; rows in the list but not in the
				// table are skipped without error.
				sqLiteStatement.executeUpdateDelete();
			}
			// As in insertAll, a failure on any item rolls back all updates made in this call.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			sqLiteDatabase.close();
		}
	}

	/**
	 * 查询数据库中的章节
	 *
	 * @param selection     查询条件语句
	 * @param selectionArgs 查询条件参数
	 */
	public List<StudySectionItem> queryItems(String selection, String[] selectionArgs) {
		final DBOpneHelper instance = DBOpneHelper.getInstance(context);
		List<StudySectionItem> result = new ArrayList<>();
		try {
			SQLiteDatabase sqLiteDatabase = instance.getReadableDatabase();
			// A null selection returns every row; results are always sorted by idx ascending, and
			// an exception yields whatever rows were mapped before it.
			final Cursor cursor = sqLiteDatabase.query("studySectionItem", new String[]{
					"uid", "id", "nodeId", "idx", "svrPath", "imgPath", "name",
					"bookId", "funType", "requireSection", "ossPath", "resType", "update_date",
					"needUpdate", "landscape", "saveFilePath", "isLocked"
			}, selection, selectionArgs, null, null, "idx");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StudySectionItem section = new StudySectionItem();
					section.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
					section.setId(cursor.getString(cursor.getColumnIndex("id")));
					section.setNodeId(cursor.getString(cursor.getColumnIndex("nodeId")));
					section.setIdx(cursor.getInt(cursor.getColumnIndex("idx")));
					section.setSvrPath(cursor.getString(cursor.getColumnIndex("svrPath")));
					section.setImgPath(cursor.getString(cursor.getColumnIndex("imgPath")));
					section.setName(cursor.getString(cursor.getColumnIndex("name")));
					section.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
					section.setFunType(cursor.getInt(cursor.getColumnIndex("funType")));
					section.setRequireSection(cursor.getString(cursor.getColumnIndex("requireSection")));
					section.setOssPath(cursor.getString(cursor.getColumnIndex("ossPath")));
					section.setResType(cursor.getInt(cursor.getColumnIndex("resType")));
					section.setUpdate_date(cursor.getString(cursor.getColumnIndex("update_date")));
					// Any stored value other than 1 reads as false, so "" or NULL in these columns
					// means not needing update and not locked.
					section.setNeedUpdate(cursor.getInt(cursor.getColumnIndex("needUpdate")) == 1);
					section.setLandscape(cursor.getInt(cursor.getColumnIndex("landscape")));
					section.setSaveFilePath(cursor.getString(cursor.getColumnIndex("saveFilePath")));
					section.setLocked(cursor.getInt(cursor.getColumnIndex("isLocked")) == 1);
					result.add(section);
				}
				cursor.close();
			}
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除指定节点下的不在指定ids的所有章节
	 *
	 * @param ids    需要排除的章节id
	 * @param nodeId 节点id
	 */
	public void deleteExcluding(String ids, String nodeId) {
		// An empty or null ids string deletes nothing, so a node can never be emptied through this
		// method.
		if (TextUtils.isEmpty(ids)) {
			return;
		}
		DBOpneHelper instance = DBOpneHelper.getInstance(context);
		try {
			SQLiteDatabase readableDatabase = instance.getWritableDatabase();
			// Example: ids "a, 'b'" and nodeId "n1" give values [a, b] and args [n1, a, b], run as
			// "nodeId=? and id not in (?,?)"; nodeId must come first to line up with the first
			// placeholder.
			List<String> values = splitValues(ids);
			List<Object> args = new ArrayList<>();
			args.add(nodeId);
			args.addAll(values);
			readableDatabase.execSQL("delete from studySectionItem where nodeId=? and id not in (" + placeholders(values.size()) + ")", args.toArray());
			readableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据章节id更新章节锁定状态
	 *
	 * @param ids    需要处理锁定的章节id
	 * @param unLock 为true时，解锁列在ids中的章节；为false时，锁定列在ids中的章节
	 */
	public void setUnlockedById(String ids, boolean unLock) {
		if (TextUtils.isEmpty(ids)) {
			return;
		}
		DBOpneHelper instance = DBOpneHelper.getInstance(context);
		try {
			SQLiteDatabase readableDatabase = instance.getWritableDatabase();
			List<String> values = splitValues(ids);
			// Only the 0 or 1 literal is written into the SQL; the ids are bound. unLock true sets
			// isLocked=0, false sets it to 1, on every row with a listed id in any node.
			readableDatabase.execSQL("update studySectionItem set isLocked=" + (unLock ? 0 : 1) + " where " + "id" + " in (" + placeholders(values.size()) + ")", values.toArray());
			readableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据requireSection更新章节锁定状态
	 *
	 * @param sections 需要处理锁定的requireSection
	 * @param unLock   为true时，解锁列在sections中的章节；为false时，锁定列在sections中的章节
	 */
	public void setUnlockedByRequireSection(String sections, boolean unLock) {
		if (TextUtils.isEmpty(sections)) {
			return;
		}
		DBOpneHelper instance = DBOpneHelper.getInstance(context);
		try {
			SQLiteDatabase readableDatabase = instance.getWritableDatabase();
			List<String> values = splitValues(sections);
			// Same as setUnlockedById but matches the requireSection column, so all sections that
			// require one of the listed values change lock state together.
			readableDatabase.execSQL("update studySectionItem set isLocked=" + (unLock ? 0 : 1) + " where " + "requireSection" + " in (" + placeholders(values.size()) + ")", values.toArray());
			readableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询未解锁的章节
	 *
	 * @param excludedIds 要排除的章节id
	 */
	public List<StudySectionItem> queryUnlocked(String excludedIds) {
		// Returns only rows with isLocked=0; the row mapping repeats queryItems, but no ordering
		// is requested, so row order is whatever SQLite returns.
		DBOpneHelper instance = DBOpneHelper.getInstance(context);
		List<StudySectionItem> result = new ArrayList<>();
		try {
			SQLiteDatabase readableDatabase = instance.getReadableDatabase();
			// The whole excludedIds string is bound as one value, so a comma list is not split
			// here. A row is excluded only when its id equals the entire string.
			Cursor c = readableDatabase.rawQuery("select * from studySectionItem where isLocked=0 and id not in (?)", new String[]{excludedIds});
			if (c != null) {
				while (c.moveToNext()) {
					StudySectionItem section = new StudySectionItem();
					section.setUid(c.getInt(c.getColumnIndex("uid")));
					section.setId(c.getString(c.getColumnIndex("id")));
					section.setNodeId(c.getString(c.getColumnIndex("nodeId")));
					section.setIdx(c.getInt(c.getColumnIndex("idx")));
					section.setSvrPath(c.getString(c.getColumnIndex("svrPath")));
					section.setImgPath(c.getString(c.getColumnIndex("imgPath")));
					section.setName(c.getString(c.getColumnIndex("name")));
					section.setBookId(c.getString(c.getColumnIndex("bookId")));
					section.setFunType(c.getInt(c.getColumnIndex("funType")));
					section.setRequireSection(c.getString(c.getColumnIndex("requireSection")));
					section.setOssPath(c.getString(c.getColumnIndex("ossPath")));
					section.setResType(c.getInt(c.getColumnIndex("resType")));
					section.setUpdate_date(c.getString(c.getColumnIndex("update_date")));
					section.setNeedUpdate(c.getInt(c.getColumnIndex("needUpdate")) == 1);
					section.setLandscape(c.getInt(c.getColumnIndex("landscape")));
					section.setSaveFilePath(c.getString(c.getColumnIndex("saveFilePath")));
					section.setLocked(c.getInt(c.getColumnIndex("isLocked")) == 1);
					result.add(section);
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 批量更新requireSection
	 */
	public void updateRequireSections(List<StudySectionItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		SQLiteDatabase sqLiteDatabase = DBOpneHelper.getInstance(context).getWritableDatabase();
		SQLiteStatement sqLiteStatement = null;
		try {
			// Rows are matched by id, not uid, so every row sharing an item's id, in any node,
			// receives that item's requireSection.
			sqLiteStatement = sqLiteDatabase.compileStatement("update " +
					"studySectionItem" + " set " + "requireSection" + "=? where " + "id" + "=?");
			sqLiteDatabase.beginTransaction();
			for (int i = 0; i < items.size(); i++) {
				StudySectionItem item = items.get(i);
				sqLiteStatement.clearBindings();
				sqLiteStatement.bindString(1, TextUtils.isEmpty(item.getRequireSection()) ? "" : item.getRequireSection());
				// Here the id is bound directly without the empty-string substitution used for
				// other text fields.
				sqLiteStatement.bindString(2, item.getId());
				sqLiteStatement.executeUpdateDelete();
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
			sqLiteDatabase.close();
		}
	}

	/**
	 * 删除重复数据
	 */
	public void removeDuplicates(String nodeId) {
		DBOpneHelper instance = DBOpneHelper.getInstance(context);
		SQLiteDatabase readableDatabase = instance.getWritableDatabase();
		try {
			// For each id, the smallest uid is the row to keep. Example: uids 1 and 2 with id A
			// and uid 3 with id B give the keep list "1,3", so uid 2 is deleted.
			Cursor c = TextUtils.isEmpty(nodeId)
					? readableDatabase.rawQuery("select min(uid) as uid from studySectionItem group by id", null)
					: readableDatabase.rawQuery("select min(uid) as uid from studySectionItem where nodeId=? group by id", new String[]{nodeId});
			StringBuilder sb = new StringBuilder();
			while (c.moveToNext()) {
				// uids are integers, so the joined list holds only digits and commas and can be
				// put into the SQL text directly.
				sb.append(c.getInt(c.getColumnIndex("uid")));
				sb.append(",");
			}
			c.close();
			// Drops the trailing comma left by the loop.
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			// An empty keep list means no matching rows, so the delete is skipped.
			if (sb.length() > 0) {
				if (TextUtils.isEmpty(nodeId)) {
					readableDatabase.execSQL("delete from studySectionItem where uid not in(" + sb.toString() + ")");
				} else {
					// With a nodeId, only that node's rows are grouped and deleted, so the same id
					// in another node is kept.
					readableDatabase.execSQL("delete from studySectionItem where nodeId=? and uid not in(" + sb.toString() + ")", new Object[]{nodeId});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			readableDatabase.close();
		}
	}

	/**
	 * 将逗号分隔的值列表（可带单引号或双引号）拆分为单独的值
	 */
	private static List<String> splitValues(String list) {
		// Example: "a, 'b,c', \"d\"\"e\", ''" yields [a, b,c, d"e, ""]: commas inside quotes do
		// not split, a doubled quote inside quotes becomes one quote, and an empty quoted value is
		// kept.
		List<String> values = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		char quote = 0;
		boolean quoted = false;
		for (int i = 0; i < list.length(); i++) {
			char ch = list.charAt(i);
			// Inside quotes every character is kept, including spaces and commas, until the
			// matching closing quote.
			if (quote != 0) {
				if (ch == quote) {
					if (i + 1 < list.length() && list.charAt(i + 1) == quote) {
						current.append(ch);
						i++;
					} else {
						quote = 0;
					}
				} else {
					current.append(ch);
				}
			} else if (ch == '\'' || ch == '"') {
				quote = ch;
				quoted = true;
			} else if (ch == ',') {
				// An unquoted empty segment, as in "a,,b", adds nothing, while a quoted empty one
				// adds "".
				if (quoted || current.length() > 0) {
					values.add(current.toString());
				}
				current.setLength(0);
				quoted = false;
			} else if (!Character.isWhitespace(ch)) {
				current.append(ch);
			}
		}
		// Adds the last value, since the string does not end with a comma.
		if (quoted || current.length() > 0) {
			values.add(current.toString());
		}
		return values;
	}

	/**
	 * 生成指定数量的参数占位符
	 */
	private static String placeholders(int count) {
		// Example: 3 gives "?,?,?" and 0 gives an empty string, so callers must pass the size of
		// the value list they bind.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
}
