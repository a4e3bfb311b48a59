/*
 * Opens the local SQLite database share.db and defines its tables: two account-access tables, a
 * favorites table, a channel table seeded with titles, and two search-history tables.
 * SQLiteOpenHelper calls onCreate on first open and calls onUpgrade when DATABASE_VERSION is above
 * the stored version. onUpgrade drops each table it lists and rebuilds them through onCreate, and
 * DBUtil runs its queries against the tables made here.
 */
package com.sysanor.bytenews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "share.db";
	/**
	 * Raising this number runs onUpgrade, which drops and recreates the tables, so saved
	 * favorites, channel choices and search history are lost on that upgrade.
	 */
	public static final int DATABASE_VERSION =26;
	public static final String ID = "_id";
	public static final String TABLE_NEWS = "news_list";
	public static final String TABLE_NEWS_NAVIGATION = "news_navigation";
	public static final String TABLE_ACTILE_LIST = "actile_list";
	public static final String OPENID = "OPEN_ID";
	public static final String OPENKEY = "OPEN_KEY";
	public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
	public static final String ACCESS_EXPIRES = "ACCESS_EXPIRES";
	public static final String NIKE = "NIKE";
	public static final String TB_NAME  = "users";
	public static final String ACCESSLIB_TABLE = "sina_accessinfo";
	public static final String TABLE_ADVERSITEMENT = "adversitement";
	public static final String TABLE_NAME_BROWSENEWS="newsisbrowse";


    /***
     * 搜索表
     */
    public static final String TABLE_SEARCH_NEWS = "searchhistoyr";

    public static final String TABLE_SEARCH_BIGTHING = "searchhistoyb";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The Sina table statement has no IF NOT EXISTS, so it relies on onUpgrade dropping that
		// table first.
		db.execSQL(CREATE_ACCESSINFO_SINA);
		db.execSQL(CREATE_ACCESSINFO_QQ);

        // Favorites table: AUTOINCREMENT assigns id, and every other column except pictureUrl
        // rejects null.
        db.execSQL("create table shoucang (id INTEGER PRIMARY KEY AUTOINCREMENT , title varchar(30) NOT NULL , seoDigest TEXT NOT NULL , pictureUrl varchar(100) , displayTime varchar(50) NOT NULL , appId varchar(20) NOT NULL , articleId varchar(20) NOT NULL );");
        // Channel table: isTuijian holds the 0 or 1 flag that DBUtil filters on and rewrites.
        db.execSQL("create table IF NOT EXISTS btnews (title varchar(10) NOT NULL ,isTuijian INTEGER NOT NULL )");

		// Seeds nine channel titles, all with flag 0; DBUtil.cleanAllDate later replaces this set.
		db.execSQL("insert into btnews values ('推荐', 0) ");
		db.execSQL("insert into btnews values ('终端设备', 0) ");
		db.execSQL("insert into btnews values ('信息化', 0) ");
		db.execSQL("insert into btnews values ('IT业界',0) ");
		db.execSQL("insert into btnews values ('大数据', 0) ");
		db.execSQL("insert into btnews values ('企业计算', 0) ");
		db.execSQL("insert into btnews values ('云计算',0) ");
		db.execSQL("insert into btnews values ('移动互联网', 0) ");
		db.execSQL("insert into btnews values ('专题', 0) ");

        // Both search-history tables share one layout, and DBUtil reads them newest first by id.
        db.execSQL("create table searchhistoyr (id INTEGER PRIMARY KEY AUTOINCREMENT  , name varchar(100) NOT NULL ) ;");
        db.execSQL("create table searchhistoyb (id INTEGER PRIMARY KEY AUTOINCREMENT  , name varchar(100) NOT NULL ) ;");



	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table onCreate makes without IF NOT EXISTS must be dropped here first, or its
		// CREATE TABLE fails on the existing table during the rebuild.
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + ACCESSLIB_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_NAVIGATION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTILE_LIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADVERSITEMENT);
            db.execSQL("DROP TABLE IF EXISTS btnews ");
            db.execSQL("DROP TABLE IF EXISTS shoucang ");

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_NEWS);

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_BIGTHING);

			onCreate(db);
		}
	}

	private static final String CREATE_ACCESSINFO_SINA = "CREATE TABLE "
			+ ACCESSLIB_TABLE
			+ " (_id integer primary key autoincrement,USERID text,USERNAME text,"
			+ "ACCESS_TOKEN text,ACCESS_EXPIRES text)";


    private static final String CREATE_ACCESSINFO_QQ = "CREATE TABLE IF NOT EXISTS "	+ TB_NAME
			+ "(_id integer primary key,"+OPENID +" varchar,"+OPENKEY+" varchar,"+ACCESS_TOKEN+" varchar,"+
			ACCESS_EXPIRES+" varchar ,"+NIKE+" varchar)";

     private static final String CREATE_BROWSENEWS = "CREATE TABLE IF NOT EXISTS "	+ TABLE_NAME_BROWSENEWS
    		+ "(sn INTEGER PRIMARY KEY AUTOINCREMENT,type VARCHAR NOT NULL,id VARCHAR NOT NULL,title VARCHAR NOT NULL," +
    		"desc VARCHAR NOT NULL,image_url VARCHAR NOT NULL,time VARCHAR NOT NULL,content TEXT NULL);";

	@SuppressWarnings("unused")
	private void initNewsNavigation(SQLiteDatabase db) {
		db.execSQL("insert into news_navigation values(null,'推荐','2')");
		db.execSQL("insert into news_navigation values(null,'IT业界','38621')");
		db.execSQL("insert into news_navigation values(null,'比特观察','123920')");
		db.execSQL("insert into news_navigation values(null,'互联网','44')");
		db.execSQL("insert into news_navigation values(null,'通信','46')");
		db.execSQL("insert into news_navigation values(null,'云计算','121337')");
	}
}
