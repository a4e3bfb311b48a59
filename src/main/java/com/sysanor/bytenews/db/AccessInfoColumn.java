/*
 * Names the columns of the sina_accessinfo table that DBHelper creates and gives a projection for
 * querying them.
 */
package com.sysanor.bytenews.db;

import android.provider.BaseColumns;

public class AccessInfoColumn implements BaseColumns {

	/**
	 * Each index matches a position in PROJECTION; for example, USERNAME_COLUMN 2 reads USERNAME
	 * from a cursor queried with that projection.
	 */
	public static final int _ID_ACCESS = 0;
	public static final int USERID_COLUMN = 1;
	public static final int USERNAME_COLUMN = 2;
	public static final int ACCESS_TOKEN_COLUMN = 3;
	public static final int ACCESS_EXPIRES_COLUMN = 4;

	public static final String USERID  = "USERID";
	public static final String USERNAME  = "USERNAME";
	public static final String ACCESS_TOKEN  = "ACCESS_TOKEN";
	public static final String ACCESS_EXPIRES  = "ACCESS_EXPIRES";
	public static final String[] PROJECTION = new String[] { _ID, USERID,
		USERNAME, ACCESS_TOKEN, ACCESS_EXPIRES };
}
