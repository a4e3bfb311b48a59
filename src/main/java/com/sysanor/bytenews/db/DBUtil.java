/*
 * Wraps an open SQLiteDatabase with queries for three areas: the channel table btnews with its 0
 * or 1 flag, the favorites table shoucang keyed by articleId, and the search-history tables named
 * by the caller. Each read copies the cursor rows into a new list and closes the cursor, and
 * writes go straight to the database. Only the SQLiteDatabase constructor sets db, which the query
 * methods use.
 */
package com.sysanor.bytenews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysanor.bytenews.bean.BtNews;
import com.sysanor.bytenews.bean.ShouCang;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
    private SQLiteDatabase db;
    private Context context;

    /**
     * Stores only the context and leaves db null, so the query methods need an instance built with
     * the other constructor.
     */
    public DBUtil(Context context) {
        this.context = context;
    }

    public DBUtil(SQLiteDatabase db) {
        this.db = db;
    }

    public List<BtNews> query(int isTuijian) {
        String sql="select * from btnews where isTuijian = ? ; ";
        // The flag is bound as text, and SQLite converts it for the INTEGER column, so 1 matches
        // rows stored with 1.
        String[] selectionArgs = { isTuijian+"" };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        List<BtNews> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            BtNews btNews = new BtNews();
            btNews.setTitle(cursor.getString(cursor.getColumnIndex("title")) );
            btNews.setIsTuijian(cursor.getInt(cursor.getColumnIndex("isTuijian")));
            list.add(btNews);
        }
        cursor.close();
        return list;
    }

    public List<BtNews> queryAllData(){
        String sql="select * from btnews; ";
        Cursor cursor = db.rawQuery(sql, null);
        List<BtNews> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            BtNews btNews = new BtNews();
            btNews.setTitle(cursor.getString(cursor.getColumnIndex("title")) );
            btNews.setIsTuijian(cursor.getInt(cursor.getColumnIndex("isTuijian")));
            list.add(btNews);
        }
        cursor.close();
        return list;
    }

    /**
     * Replaces the whole channel set: all rows are deleted, then list is written with flag 0 and
     * tuijian_lists with flag 1. For example, 3 and 2 entries leave 5 rows, 2 of them flagged. A
     * null or empty list adds nothing for its side.
     */
    public void cleanAllDate(List<BtNews> list, List<BtNews> tuijian_lists) {
        String sql="delete from btnews";
        db.execSQL(sql);
        // Acts only if btnews is missing; on an existing table it changes nothing.
        db.execSQL("create table IF NOT EXISTS btnews (title varchar(10) NOT NULL ,isTuijian INTEGER NOT NULL )");
        if (list != null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("title", list.get(i).getTitle());
                values.put("isTuijian",0);
                db.insert("btnews", null, values);
            }
        }
        if (tuijian_lists != null && tuijian_lists.size()>0) {
            for (int i = 0; i < tuijian_lists.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("title", tuijian_lists.get(i).getTitle());
                values.put("isTuijian",1);
                db.insert("btnews", null, values);
            }
        }
    }
    /**
     * Sets the flag on every row with exactly this title, so duplicate titles all change.
     */
    public void update(int isTuijian , String title){
        String table="btnews";
        ContentValues values=new ContentValues();
        values.put("isTuijian",isTuijian);
        String whereClause="title = ? ";
        String[] whereArgs = { title };
        db.update(table, values, whereClause, whereArgs);
    }

    public void delete(String articleId){
        // Removes every favorite stored under this articleId, duplicates included.
        db.execSQL(" DELETE from shoucang where articleId=? ", new Object[]{articleId});
    }

    public List<ShouCang> queryShouCang(){
        String sql="select * from shoucang ; ";
        Cursor cursor = db.rawQuery(sql, null);
        List<ShouCang> list = null;
        if (cursor != null) {
            list = new ArrayList<ShouCang>();
            while (cursor.moveToNext()) {
                ShouCang shouCang = new ShouCang();
                shouCang.setId(cursor.getInt(cursor.getColumnIndex("id")));
                shouCang.setTitle(cursor.getString(cursor.getColumnIndex("title")) );
                shouCang.setSeoDigest(cursor.getString(cursor.getColumnIndex("seoDigest")) );
                shouCang.setPictureUrl(cursor.getString(cursor.getColumnIndex("pictureUrl")) );
                shouCang.setDisplayTime(cursor.getString(cursor.getColumnIndex("displayTime")) );
                shouCang.setAppId(cursor.getString(cursor.getColumnIndex("appId")) );
                shouCang.setArticleId(cursor.getString(cursor.getColumnIndex("articleId")) );
                list.add(shouCang);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * There is no duplicate check here; callers can test with isShouCang first. A null in a NOT
     * NULL column makes insert return -1 and store nothing.
     */
    public void insert(ShouCang shouCang) {
        ContentValues values = new ContentValues();
        values.put("title", shouCang.getTitle());
        values.put("seoDigest", shouCang.getSeoDigest());
        values.put("pictureUrl", shouCang.getPictureUrl());
        values.put("displayTime", shouCang.getDisplayTime());
        values.put("appId", shouCang.getAppId());
        values.put("articleId", shouCang.getArticleId());
        db.insert("shoucang", null, values);
    }

    public boolean isShouCang(String articleId) {
        String sql="select * from shoucang where articleId = ? ;";
        String[] selectionArgs = { articleId };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        boolean isSC = false;
        // One matching row is enough, so the cursor is not read further.
        if (cursor.moveToFirst())
            isSC = true;
        cursor.close();
        return isSC;
    }

    public void clearAllShouCang() {
    }

    public void close() {
        // Closing ends the database for any other code holding the same SQLiteDatabase object.
        if (db != null && db.isOpen())
            db.close();
    }


    public List<String> querySearchHistory(String searchType) {
        // searchType is the table name, such as DBHelper.TABLE_SEARCH_NEWS, joined into the SQL
        // text. Ordering by id desc gives the newest first, so a, b, c inserted in that order come
        // back c, b, a.
        String sql="select id, name from  "+searchType+" order by id desc";
        Cursor c = db.rawQuery(sql, null);
        List<String> list = null;
        if (c != null) {
            list = new ArrayList<String>();
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("name"));
                list.add(name);
            }
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    public void insertSearch(String searchType,String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert(searchType, null, values);
    }

    public int deleSearchHostory(String searchType, String name) {
        String whereClause=" name=? ";
        String[] whereArgs={name};
        // Returns how many rows matched and were removed, which is 0 when the name is absent.
        int result = db.delete(searchType, whereClause, whereArgs);
        return result;
    }

    public boolean isHaveSearch( String searchType,String name) {

        // As in querySearchHistory, searchType is the table name put into the SQL text, while name
        // is bound.
        String sql="select * from "+searchType+" where name = ? ;";
        String[] selectionArgs = { name };
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        boolean ishave = false;
        if (cursor.moveToFirst())
            ishave = true;
        cursor.close();
        return ishave;
    }

    public void cleanAllData(String searchType) {
        // Removes every row from the history table named by searchType.
        String sql=" delete from "+searchType+" ; select * from sqlite_sequence ; update sqlite_sequence set seq=0 where name='"+searchType+"' ; ";
        db.execSQL(sql);
    }


}
