/*
 * Builds the filesystem paths the app uses for an image cache, offline downloads, a launch-ad
 * folder and a set of per-screen text files. The static fields are computed once at class load,
 * while every get...Path method checks the external storage state on each call. When that state
 * equals MEDIA_MOUNTED, the path starts at the external storage directory's FilePaht folder;
 * otherwise it starts at FilePaht under the data directory's data/com.elnotro folder. None of the
 * methods create folders or files; they only return path strings.
 */
package com.sysanor.bytenews.constants;

import android.os.Environment;

import java.io.File;

public class FileName {

	
	/**
	 * Read once at class load from the external storage directory with no mount check, so it keeps
	 * this value even if storage is later unmounted; with a root of /sdcard it is
	 * "/sdcard/FilePaht".
	 */
	public static String FILE_DIR = Environment.getExternalStorageDirectory() + File.separator + "FilePaht"; // APK所创的文件目录
	/**
	 * This is a relative path that ends in a separator, so appending "picture" gives
	 * "/Android/data/com.elnotro/custom/picture" in FILE_IMAGE_CACHE.
	 */
	public static String FilePaht = "Android" + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "custom" + File.separator;

	/**
	 * PIC_DIR and NEWS_DIR hold the same text, so paths built from either name one folder.
	 */
	public static final String PIC_DIR = "picture";
	public static final String NEWS_DIR = "picture";
	/**
	 * Fixed at class load from the value FilePaht has then; reassigning the non-final FilePaht
	 * later does not change this field. As written it starts at the filesystem root with no
	 * storage directory in front.
	 */
	public static String FILE_IMAGE_CACHE = File.separator + FilePaht + "picture";
	/**
	 * FILE_DIR is not a compile-time constant, but it is declared earlier and static initializers
	 * run in source order, so this reads its computed value, e.g. "/sdcard/FilePaht/picture".
	 */
	public static final String FILE_DIR_IMAGE = FILE_DIR + File.separator + PIC_DIR;
	
	/**
	 * Recomputed on every call, and unlike the get...Path methods it has no branch for unmounted
	 * storage. With root /sdcard it returns "/sdcard/FilePaht/.download", a dot-prefixed name that
	 * Unix-style listings hide by default.
	 */
	public static String offlineDownLoad(){
		return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".download";
	}
	
	
	/**
	 * 获取启动广告的路径
	 * @return
	 */
	
	public static String getLoadAdvPath(){
		// Mounted: "/sdcard/FilePaht/loadadv". Otherwise the root is the data directory, usually
		// "/data", giving "/data/data/com.elnotro/FilePaht/loadadv".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + "loadadv";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + "loadadv";
		}
	}
	
	//获取栏目路径
	public static String getActilePath(){
		// The comparison needs the exact MEDIA_MOUNTED state, so a read-only mount takes the
		// data-directory branch. Because the state is read on each call, a path saved earlier may
		// sit under the other root after the state changes.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// E.g. with root /sdcard: "/sdcard/FilePaht/.actile/actile.txt".
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "actile.txt";
		} else {
			// E.g. with data root /data: "/data/data/com.elnotro/FilePaht/actile/.actile.txt".
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + "actile" + File.separator + ".actile.txt";
		}
	}
	
	/**
	 * Returns "<root>/FilePaht/.actile/bitewatchfragment.txt", where root is the external storage
	 * directory when mounted, else "<data>/data/com.elnotro". Each getter from here on keeps this
	 * two-branch shape and the .actile folder in both branches, changing only the file name.
	 */
	public static String getBitewatchFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "bitewatchfragment.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "bitewatchfragment.txt";
		}
		
	}
	
	/**
	 * Same pattern: only the file name changes, and the fallback root is
	 * "/data/data/com.elnotro/FilePaht/.actile".
	 */
	public static String getBigdataFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "bigdatafragment.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "bigdatafragment.txt";
		}
	}
	
	/**
	 * File name zhuantifragment.txt, e.g. "/sdcard/FilePaht/.actile/zhuantifragment.txt" when
	 * mounted.
	 */
	public static String getZhuanTiFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "zhuantifragment.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "zhuantifragment.txt";
		}
	}
	
	/**
	 * Mounted example: "/sdcard/FilePaht/.actile/businesscalculatefragment.txt".
	 */
	public static String getBusinessCalculateFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "businesscalculatefragment.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "businesscalculatefragment.txt";
		}
	}
	
	/**
	 * Unmounted example: "/data/data/com.elnotro/FilePaht/.actile/usercenterfragment.txt".
	 */
	public static String getUserCenterFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "usercenterfragment.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "usercenterfragment.txt";
		}
	}
	
	/**
	 * 获取leftmenufragment 的文件路径
	 * @return
	 */
	//比特观察
	public static String getLeftMenuByteWathcFragmentPath(){
		// Mounted example: "/sdcard/FilePaht/.actile/leftmenubytewathcfragmentpath.txt".
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "leftmenubytewathcfragmentpath.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "leftmenubytewathcfragmentpath.txt";
		}
	}
	
	/**
	 * The six getBJ_ getters differ only in a numbered file name, assigned in declaration order:
	 * Dj editor1.txt, Hh editor2.txt, Lt editor3.txt, Sjy editor4.txt, Xxj editor5.txt, Zc
	 * editor6.txt. Renumbering one would point it at another getter's file.
	 */
	public static String getBJ_Dj_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor1.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor1.txt";
		}
	}
	
	/**
	 * E.g. mounted: "/sdcard/FilePaht/.actile/editor2.txt".
	 */
	public static String getBJ_Hh_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor2.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor2.txt";
		}
	}
	
	
	/**
	 * E.g. unmounted: "/data/data/com.elnotro/FilePaht/.actile/editor3.txt".
	 */
	public static String getBJ_Lt_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor3.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor3.txt";
		}
	}
	
	/**
	 * E.g. mounted: "/sdcard/FilePaht/.actile/editor4.txt".
	 */
	public static String getBJ_Sjy_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor4.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor4.txt";
		}
	}
	
	/**
	 * E.g. unmounted: "/data/data/com.elnotro/FilePaht/.actile/editor5.txt".
	 */
	public static String getBJ_Xxj_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor5.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor5.txt";
		}
	}
	
	/**
	 * E.g. mounted: "/sdcard/FilePaht/.actile/editor6.txt".
	 */
	public static String getBJ_Zc_FragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor6.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "editor6.txt";
		}
	}
	
	//采购开始
	public static String getLeftMenuCaigouFragmentPath(){
		// Mounted example: "/sdcard/FilePaht/.actile/leftmenucaigou.txt"; the next two getters
		// follow with leftmenujiluchina.txt and leftmenudahuait.txt.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator +"leftmenucaigou.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "leftmenucaigou.txt";
		}
	}
	
	/**
	 * E.g. unmounted: "/data/data/com.elnotro/FilePaht/.actile/leftmenujiluchina.txt".
	 */
	public static String getLeftMenuJiluChinaFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator +"leftmenujiluchina.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "leftmenujiluchina.txt";
		}
	}
	
	/**
	 * E.g. mounted: "/sdcard/FilePaht/.actile/leftmenudahuait.txt".
	 */
	public static String getLeftMenudahuaitFragmentPath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator +"leftmenudahuait.txt";
		} else {
			return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "leftmenudahuait.txt";
		}
	}
	
	// 移动互联网主题
		public static String getMobileInternetFragmentPath(){
			// E.g. mounted: "/sdcard/FilePaht/.actile/mobileinternetfragment.txt".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "mobileinternetfragment.txt";
			} else {
				return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "mobileinternetfragment.txt";
			}
			
		}
		
		//通信主题
		public static String getCommunicationFragmentPath(){
			// E.g. unmounted: "/data/data/com.elnotro/FilePaht/.actile/communicationfragment.txt".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "communicationfragment.txt";
			} else {
				return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "communicationfragment.txt";
			}
		}
		
		//云计算
		public static String getCloudComputingFragmentPath(){
			// E.g. mounted: "/sdcard/FilePaht/.actile/cloudcomputingfragment.txt".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "cloudcomputingfragment.txt";
			} else {
				return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "cloudcomputingfragment.txt";
			}
		}
		
		//终端设备
		public static String getTerminalEquipmentFragmentPath(){
			// E.g. unmounted:
			// "/data/data/com.elnotro/FilePaht/.actile/terminalequipmentfragment.txt".
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory() + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "terminalequipmentfragment.txt";
			} else {
				return Environment.getDataDirectory().toString() + File.separator + "data" + File.separator + "com.elnotro" + File.separator + "FilePaht" + File.separator + ".actile" + File.separator + "terminalequipmentfragment.txt";
			}
		}
	

}
