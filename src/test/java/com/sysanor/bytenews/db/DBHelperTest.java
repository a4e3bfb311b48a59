/*
 * Opens the app's SQLite database through a fresh DBHelper and checks the rows it is created with:
 * nine channel titles in btnews, in the listed order, and no rows in shoucang.
 */
package com.sysanor.bytenews.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void createsTablesAndSeedsTheNineChannels() {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select title from btnews", null);
		List<String> titles = new ArrayList<String>();
		// Titles are collected in the order the query returns them, and the assertion compares
		// that order with the listed one.
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		c.close();
		assertEquals(Arrays.asList("推荐", "终端设备", "信息化", "IT业界", "大数据", "企业计算", "云计算", "移动互联网", "专题"), titles);
		assertEquals(0, db.rawQuery("select * from shoucang", null).getCount());
	}
}
