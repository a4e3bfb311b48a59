package com.sysanor.bytenews.constants;

public class ActileType {
	
	//文章类型（1推荐2IT要闻3比特热榜4互联网5通信6硬件测试7电商营销8专题9企业解析10最低售价）
	public static final int RECOMMAND = 1 ;
	/**
	 * These numbers are the keys, as strings, of the ElnoTroURI maps. 8 has no entry there.
	 */
	public static final int ITYJ = 2 ;
	public static final int BTN = 3 ;
	public static final int HLW = 4 ;
	public static final int TX = 5 ;
	public static final int YJS = 6 ;
	public static final int DSJ = 7 ;
	public static final int ZT = 8 ;
	public static final int QYJS = 9 ;
	public static final int ZDSB = 10 ;

}
