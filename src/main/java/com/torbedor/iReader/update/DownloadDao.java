/*
 * Stores download records in the appdownload SQLite table, reached through
 * MarketDbHelper.getDatabase(), and maps them to and from UpdateInfo. createTableSql builds the
 * schema statement. save looks a record up by file path and package type, then updates it when
 * found or inserts it otherwise, with toContentValues supplying the column values. The two query
 * methods read rows through fromCursor. Each method that touches the database does nothing when
 * getDatabase returns null, and the query methods then return an empty list.
 */
package com.torbedor.iReader.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.db.MarketDbHelper;

import java.util.ArrayList;

public final class DownloadDao {
	/**
	 * Joins the ordered columns as "name type" pairs and wraps them as "create table if not exists
	 * appdownload (...);", so the text begins "(_id integer primary key autoincrement,app_id
	 * text,". The "if not exists" clause makes repeat calls harmless once the table exists.
	 */
	public static String createTableSql() {
		ArrayList list = new ArrayList();
		// _id is the only declared key; save avoids duplicate records by first looking up file
		// path plus package type, and the schema has no such constraint.
		list.add(new Column("_id", "integer primary key autoincrement"));
		list.add(new Column("app_id", "text"));
		list.add(new Column("file_name", "text"));
		list.add(new Column("file_path_name", "text"));
		list.add(new Column("file_path_name_temp", "text"));
		list.add(new Column("file_download_url", "text"));
		list.add(new Column("file_total_size", "integer"));
		list.add(new Column("file_download_state", "integer"));
		list.add(new Column("file_version_name", "text"));
		list.add(new Column("file_version_code", "integer"));

		list.add(new Column("file_package_name", "text"));
		list.add(new Column("file_package_type", "text"));
		list.add(new Column("file_des", "text"));
		list.add(new Column("file_size", "text"));
		list.add(new Column("file_image_icon", "text"));

		list.add(new Column("callback_url", "text"));
		list.add(new Column("soft_name", "text"));
		list.add(new Column("classify_id", "text"));
		list.add(new Column("is_give", "text"));
		list.add(new Column("virturl_count", "text"));

		list.add(new Column("p2", "text"));
		list.add(new Column("p3", "text"));

		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists ");
		sb.append("appdownload");
		sb.append(" ");
		sb.append("(");
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Column column = (Column) list.get(i);
			if (column != null) {
				sb.append(column.name);
				sb.append(" ");
				sb.append(column.type);
				// No comma goes after the last column, so the text ends "p2 text,p3 text);".
				if (i != size - 1) {
					sb.append(",");
				}
			}
		}
		sb.append(")");
		sb.append(";");
		return sb.toString();
	}

	/**
	 * Returns every row whose file_package_type equals packageType, converted by fromCursor. If
	 * reading fails, the error is printed and the rows read so far are returned; the cursor is
	 * closed in finally.
	 */
	public static ArrayList queryByPackageType(String packageType) {
		Cursor c = null;
		String selection = "file_package_type=?";
		String[] selectionArgs = new String[] { packageType };
		SQLiteDatabase db = MarketDbHelper.getDatabase();
		if (db != null) {
			c = db.query("appdownload", null, selection, selectionArgs, null, null, null);
		}

		ArrayList arrList = new ArrayList();
		if (c == null) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// moveToNext positions the cursor before fromCursor reads it, so fromCursor's
				// moveToFirst branch is not taken here.
				while (c.moveToNext()) {
					arrList.add(fromCursor(c));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return arrList;
	}

	/**
	 * Deletes by the same key that save and exists use: the record's file path plus the
	 * packageType argument, not info.packageType.
	 */
	public static void delete(UpdateInfo info, String packageType) {
		String whereClause = "file_path_name=?" + " and file_package_type=?";
		String[] whereArgs = new String[] { info.filePath, packageType };
		SQLiteDatabase db = MarketDbHelper.getDatabase();
		if (db != null) {
			db.delete("appdownload", whereClause, whereArgs);
		}
	}

	/**
	 * Same reading loop as queryByPackageType but with no selection, so rows of every package type
	 * come back.
	 */
	public static ArrayList queryAll() {
		Cursor c = null;
		SQLiteDatabase db = MarketDbHelper.getDatabase();
		if (db != null) {
			c = db.query("appdownload", null, null, null, null, null, null);
		}

		ArrayList arrList = new ArrayList();
		if (c == null) {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				while (c.moveToNext()) {
					arrList.add(fromCursor(c));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return arrList;
	}

	/**
	 * Updates or inserts a row keyed on file path plus the packageType argument, with exists()
	 * choosing between the two. The stored file_package_type value itself comes from
	 * info.packageType.
	 */
	public static void save(UpdateInfo info, String packageType) {
		try {
			// A null info also enters this branch; the inner check then returns without touching
			// the database.
			if (info == null || exists(info, packageType)) {
				if (info != null) {
					String whereClause = "file_path_name=?" + " and file_package_type=?";
					String[] whereArgs = new String[] { info.filePath, packageType };
					ContentValues contentValues = toContentValues(info);
					SQLiteDatabase db = MarketDbHelper.getDatabase();
					if (db != null) {
						db.update("appdownload", contentValues, whereClause, whereArgs);
					}
				}
				return;
			}

			if (info != null) {
				ContentValues contentValues = toContentValues(info);
				SQLiteDatabase db = MarketDbHelper.getDatabase();
				if (db != null) {
					db.insert("appdownload", null, contentValues);
				}
			}
		} catch (Exception e) {
			// Any failure, including one raised inside exists, is printed and swallowed, so
			// callers cannot tell whether the row was written.
			e.printStackTrace();
		}
	}

	/**
	 * Maps the stored UpdateInfo fields to columns and leaves _id for SQLite to assign.
	 * rangeStart, percent and lastOffset are not stored, so DownloadTask recomputes them from the
	 * temp file size.
	 */
	private static ContentValues toContentValues(UpdateInfo info) {
		ContentValues values = new ContentValues();
		values.put("file_name", info.fileName);
		values.put("file_path_name", info.filePath);
		values.put("file_path_name_temp", info.filePathTemp);
		values.put("file_download_url", info.downloadUrl);
		values.put("file_total_size", info.totalSize);
		values.put("file_download_state", info.downloadState);
		values.put("file_version_name", info.versionName);
		values.put("file_version_code", info.versionCode);

		values.put("file_package_name", info.packageName);
		values.put("file_package_type", info.packageType);
		values.put("app_id", info.appId);
		values.put("file_des", info.description);
		values.put("file_size", info.size);
		values.put("file_image_icon", info.imageIcon);

		values.put("callback_url", info.callbackUrl);
		values.put("soft_name", info.softName);
		values.put("classify_id", info.classifyId);
		values.put("is_give", info.isGive);
		values.put("virturl_count", info.virtualCount);

		// p2 and p3 get the same fixed values on every write; DownloadRefresher deletes update
		// rows whose values differ from these.
		values.put("p2", "108542");
		values.put("p3", "6300");
		return values;
	}

	/**
	 * Reads the row at the cursor's current position into a new UpdateInfo, and returns null for a
	 * null or empty cursor. An unmoved cursor (position -1) is moved to the first row. Columns are
	 * found by name, so the order in createTableSql does not matter.
	 */
	private static UpdateInfo fromCursor(Cursor c) {
		UpdateInfo ret = null;
		if (c != null && c.getCount() != 0) {
			if (c.getPosition() == -1) {
				c.moveToFirst();
			}

			ret = new UpdateInfo();
			ret.fileName = c.getString(c.getColumnIndex("file_name"));
			ret.filePath = c.getString(c.getColumnIndex("file_path_name"));
			ret.filePathTemp = c.getString(c.getColumnIndex("file_path_name_temp"));
			ret.downloadUrl = c.getString(c.getColumnIndex("file_download_url"));
			ret.totalSize = c.getInt(c.getColumnIndex("file_total_size"));
			ret.downloadState = c.getInt(c.getColumnIndex("file_download_state"));
			ret.versionName = c.getString(c.getColumnIndex("file_version_name"));
			ret.versionCode = c.getInt(c.getColumnIndex("file_version_code"));
			ret.packageName = c.getString(c.getColumnIndex("file_package_name"));
			ret.packageType = c.getString(c.getColumnIndex("file_package_type"));

			ret.appId = c.getString(c.getColumnIndex("app_id"));
			ret.imageIcon = c.getString(c.getColumnIndex("file_image_icon"));
			ret.description = c.getString(c.getColumnIndex("file_des"));
			ret.size = c.getString(c.getColumnIndex("file_size"));
			ret.callbackUrl = c.getString(c.getColumnIndex("callback_url"));

			ret.softName = c.getString(c.getColumnIndex("soft_name"));
			ret.classifyId = c.getString(c.getColumnIndex("classify_id"));
			ret.isGive = c.getString(c.getColumnIndex("is_give"));
			ret.virtualCount = c.getString(c.getColumnIndex("virturl_count"));
		}

		return ret;
	}

	/**
	 * True when at least one row matches file path and package type. Null info, a null database or
	 * a query failure all give false, which sends save down the insert path.
	 */
	private static boolean exists(UpdateInfo info, String packageType) {
		boolean exists = false;
		Cursor cursor = null;
		if (info != null) {
			try {
				String whereClause = "file_path_name=?" + " and file_package_type=?";
				String[] whereArgs = new String[] { info.filePath, packageType };
				SQLiteDatabase db = MarketDbHelper.getDatabase();
				if (db != null) {
					cursor = db.query("appdownload", null, whereClause, whereArgs, null, null, null);
				}

				if (cursor != null && cursor.getCount() > 0) {
					exists = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return exists;
	}

}
