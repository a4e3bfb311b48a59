/*
 * Reads, writes and clears the Sina and Tencent sign-in records through DBHelper, and each public
 * method opens its own database and closes it after use. Writers only append a row, so callers
 * replace a sign-in by calling the matching del method before the insert. Two inserts without a
 * delete in between leave two rows, and the getters then return whichever row the unordered query
 * yields first.
 */
package com.elnotro.weibo.sina.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnotro.weibo.qq.model.QQUserInfo;
import com.sysanor.bytenews.bean.SinaUserInfo;
import com.sysanor.bytenews.db.AccessInfoColumn;
import com.sysanor.bytenews.db.DBHelper;

/**
 * Stores the Sina Weibo sign-in in table sina_accessinfo and the Tencent Weibo one in table users.
 * The getters return the first stored record, or null when none is stored; whether its token has
 * expired is for the caller to check.
 */
public class InfoHelper {

	public static SinaUserInfo getSinaAccessInfo(Context context) {
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		// Cursor column indexes are positions within the projection, so the AccessInfoColumn index
		// constants read below must match the order of PROJECTION.
		Cursor cursor = db.query(DBHelper.ACCESSLIB_TABLE, AccessInfoColumn.PROJECTION, null, null, null, null, null);
		SinaUserInfo info = null;
		if (cursor.moveToFirst()) {
			info = new SinaUserInfo();
			info.setUserID(cursor.getString(AccessInfoColumn.USERID_COLUMN));
			info.setName(cursor.getString(AccessInfoColumn.USERNAME_COLUMN));
			info.setAccessToken(cursor.getString(AccessInfoColumn.ACCESS_TOKEN_COLUMN));
			info.setAccessExpires(cursor.getString(AccessInfoColumn.ACCESS_EXPIRES_COLUMN));
		}
		cursor.close();
		db.close();
		return info;
	}

	public static void insertSinaAccessInfo(Context context, SinaUserInfo info) {
		ContentValues values = new ContentValues();
		values.put(AccessInfoColumn.USERID, info.getUserID());
		values.put(AccessInfoColumn.USERNAME, info.getName());
		values.put(AccessInfoColumn.ACCESS_TOKEN, info.getAccessToken());
		values.put(AccessInfoColumn.ACCESS_EXPIRES, info.getAccessExpires());
		insert(context, DBHelper.ACCESSLIB_TABLE, values);
	}

	public static void delSinaAccessInfo(Context context) {
		delete(context, DBHelper.ACCESSLIB_TABLE);
	}

	public static QQUserInfo getQQAccessInfo(Context context) {
		SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
		// The getString calls below read by position, 0 to 4, in the order of this array, so
		// reordering these names means changing those indexes too.
		Cursor cursor = db.query(DBHelper.TB_NAME, new String[] { DBHelper.OPENID, DBHelper.OPENKEY,
				DBHelper.ACCESS_TOKEN, DBHelper.ACCESS_EXPIRES, DBHelper.NIKE }, null, null, null, null, null);
		QQUserInfo info = null;
		if (cursor.moveToFirst()) {
			info = new QQUserInfo();
			info.setOpenId(cursor.getString(0));
			info.setOpenKey(cursor.getString(1));
			info.setAccessToken(cursor.getString(2));
			info.setAccessExpires(cursor.getString(3));
			info.setName(cursor.getString(4));
		}
		cursor.close();
		db.close();
		return info;
	}

	public static void insertQQccessInfo(Context context, QQUserInfo info) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.OPENID, info.getOpenId());
		values.put(DBHelper.OPENKEY, info.getOpenKey());
		values.put(DBHelper.ACCESS_TOKEN, info.getAccessToken());
		values.put(DBHelper.ACCESS_EXPIRES, info.getAccessExpires());
		values.put(DBHelper.NIKE, info.getName());
		insert(context, DBHelper.TB_NAME, values);
	}

	public static void delQQAccessInfo(Context context) {
		delete(context, DBHelper.TB_NAME);
	}

	private static void insert(Context context, String table, ContentValues values) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		// The result of insert is ignored here, so callers get no sign that a row was or was not
		// written.
		db.insert(table, null, values);
		db.close();
	}

	private static void delete(Context context, String table) {
		SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
		// A null where clause deletes every row in the table, which is how each del method clears
		// the whole stored sign-in rather than one record.
		db.delete(table, null, null);
		db.close();
	}
}
