/*
 * Keeps one shared in-memory store of app data: article lists per channel, each with a separate
 * top list, plus comments, brand titles, monthly beans, pushed articles, bitmaps and a Properties
 * object. Callers reach it through getClientContext, which creates the instance on first use. They
 * then read and write fields through getters and setters that hand over the list references
 * themselves, so a list set by one screen is the same object another screen gets back. Nothing is
 * loaded here, and every field stays null until its setter runs.
 */
package com.sysanor.bytenews.controller;

import android.graphics.Bitmap;

import com.sysanor.bytenews.bean.AcquireMonthBean;
import com.sysanor.bytenews.bean.Actile;
import com.sysanor.bytenews.bean.BrandBean;
import com.sysanor.bytenews.bean.PingLun;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Properties;

public class ClientContext {

	/**
	 * The single instance: getClientContext sets it on its first call, and setContext can replace
	 * it.
	 */
	private static ClientContext context;

	/**
	 * Per-channel article lists. Each pairs with the field of the same name plus Top below, and
	 * both stay null until set.
	 */
	private List<Actile> itindustry, ByteWatch, BigData, BusinessCalculate,
			CloudComputing, MobileInternet, Communication, TerminalEquipment;

	private List<Actile> itindustryTop, ByteWatchTop, BigDataTop,
			BusinessCalculateTop, CloudComputingTop, MobileInternetTop,
			CommunicationTop, TerminalEquipmentTop;
	/**
	 * General article list and its top counterpart, separate from the per-channel fields.
	 */
	private List<Actile> actiles;
	private List<Actile> actilesTop;

	public List<Actile> cache_actile_list;// 保存各个模块推荐新闻实体类

	/**
	 * Filled from outside through setConfigProerties; this class only stores and returns it.
	 */
	private Properties configProerties;

	private List<PingLun> PingLunList;
	private List<BrandBean> PinpaiTitles;

	/**
	 * Soft references let the garbage collector free these bitmaps under memory pressure, so get()
	 * on an entry can return null and the image must then be loaded again.
	 */
	private List<SoftReference<Bitmap>> bitMap;
	/**
	 * One list of soft-referenced bitmaps per group, with the same null-after-collection rule as
	 * bitMap.
	 */
	private List<List<SoftReference<Bitmap>>> bitMapList;


    private List<AcquireMonthBean> acquireMonthBeanList;
  	
	/**
	 * 私有的构方法
	 */
	private ClientContext() {

	}

	/**
	 * 获得ClientContext实例
	 * 
	 * @return ClientContext
	 */
	public static ClientContext getClientContext() {
		// Lazy creation: the first caller builds the instance, and every later call returns that
		// same object.
		if (context == null) {
			context = new ClientContext();
		}
		return context;
	}

    /**
     * Backed by the TuiSongList field declared just below these accessors.
     */
    public List<Actile> getTuiSongList() {
        return TuiSongList;
    }

    public void setTuiSongList(List<Actile> tuiSongList) {
        TuiSongList = tuiSongList;
    }

    /**
	 * 推送资讯实体列表
	 */
	private List<Actile> TuiSongList;

	public List<Actile> getActiles() {
		return actiles;
	}

	public void setActiles(List<Actile> actiles) {
		this.actiles = actiles;

	}

	public List<Actile> getActilesTop() {
		return actilesTop;
	}

	public void setActilesTop(List<Actile> actilesTop) {
		this.actilesTop = actilesTop;
	}

	public void setConfigProerties(Properties configProerties) {
		this.configProerties = configProerties;
	}

	public Properties getConfigProerties() {
		return configProerties;
	}

	/**
	 * Unlike getClientContext, this never creates an instance, so it returns null until
	 * getClientContext or setContext has run.
	 */
	public static ClientContext getContext() {
		return context;
	}

	/**
	 * Replaces the shared instance, which getClientContext then returns; passing null makes the
	 * next getClientContext build a fresh, empty one.
	 */
	public static void setContext(ClientContext context) {
		ClientContext.context = context;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up for every
	 * other reader; the same holds for each getter here.
	 */
	public List<Actile> getItindustry() {
		return itindustry;
	}

	public void setItindustry(List<Actile> itindustry) {
		this.itindustry = itindustry;
	}

	public List<Actile> getItindustryTop() {
		return itindustryTop;
	}

	public void setItindustryTop(List<Actile> itindustryTop) {
		this.itindustryTop = itindustryTop;
	}

	public List<Actile> getByteWatch() {
		return ByteWatch;
	}

	public void setByteWatch(List<Actile> byteWatch) {
		ByteWatch = byteWatch;
	}

	public List<Actile> getByteWatchTop() {
		return ByteWatchTop;
	}

	public void setByteWatchTop(List<Actile> byteWatchTop) {
		ByteWatchTop = byteWatchTop;
	}

	public List<Actile> getBigData() {
		return BigData;
	}

	public void setBigData(List<Actile> bigData) {
		BigData = bigData;
	}

	public List<Actile> getBigDataTop() {
		return BigDataTop;
	}

	public void setBigDataTop(List<Actile> bigDataTop) {
		BigDataTop = bigDataTop;
	}

	public List<Actile> getBusinessCalculate() {
		return BusinessCalculate;
	}

	public void setBusinessCalculate(List<Actile> businessCalculate) {
		BusinessCalculate = businessCalculate;
	}

	public List<Actile> getBusinessCalculateTop() {
		return BusinessCalculateTop;
	}

	public void setBusinessCalculateTop(List<Actile> businessCalculateTop) {
		BusinessCalculateTop = businessCalculateTop;
	}

	public List<Actile> getCache_actile_list() {
		return cache_actile_list;
	}

	public void setCache_actile_list(List<Actile> cache_actile_list) {
		this.cache_actile_list = cache_actile_list;
	}

	public List<Actile> getMobileInternet() {
		return MobileInternet;
	}

	public void setMobileInternet(List<Actile> mobileInternet) {
		MobileInternet = mobileInternet;
	}

	public List<Actile> getMobileInternetTop() {
		return MobileInternetTop;
	}

	public void setMobileInternetTop(List<Actile> mobileInternetTop) {
		MobileInternetTop = mobileInternetTop;
	}

	public List<Actile> getCommunication() {
		return Communication;
	}

	public void setCommunication(List<Actile> communication) {
		Communication = communication;
	}

	public List<Actile> getCommunicationTop() {
		return CommunicationTop;
	}

	public void setCommunicationTop(List<Actile> communicationTop) {
		CommunicationTop = communicationTop;
	}

	public List<Actile> getCloudComputing() {
		return CloudComputing;
	}

	public void setCloudComputing(List<Actile> cloudComputing) {
		CloudComputing = cloudComputing;
	}

	public List<Actile> getCloudComputingTop() {
		return CloudComputingTop;
	}

	public void setCloudComputingTop(List<Actile> cloudComputingTop) {
		CloudComputingTop = cloudComputingTop;
	}

	public List<Actile> getTerminalEquipment() {
		return TerminalEquipment;
	}

	public void setTerminalEquipment(List<Actile> terminalEquipment) {
		TerminalEquipment = terminalEquipment;
	}

	public List<Actile> getTerminalEquipmentTop() {
		return TerminalEquipmentTop;
	}

	public void setTerminalEquipmentTop(List<Actile> terminalEquipmentTop) {
		TerminalEquipmentTop = terminalEquipmentTop;
	}

	public List<PingLun> getPingLunList() {
		return PingLunList;
	}

	public void setPingLunList(List<PingLun> pingLunList) {
		PingLunList = pingLunList;
	}

	public List<SoftReference<Bitmap>> getBitMap() {
		return bitMap;
	}

	public void setBitMap(List<SoftReference<Bitmap>> bitMap) {
		this.bitMap = bitMap;
	}

	public List<List<SoftReference<Bitmap>>> getBitMapList() {
		return bitMapList;
	}

	public void setBitMapList(List<List<SoftReference<Bitmap>>> bitMapList) {
		this.bitMapList = bitMapList;
	}

	public List<AcquireMonthBean> getAcquireMonthBeanList() {
		return acquireMonthBeanList;
	}

	public void setAcquireMonthBeanList(List<AcquireMonthBean> acquireMonthBeanList) {
		this.acquireMonthBeanList = acquireMonthBeanList;
	}

    public List<BrandBean> getPinpaiTitles() {
        return PinpaiTitles;
    }

    public void setPinpaiTitles(List<BrandBean> pinpaiTitles) {
        PinpaiTitles = pinpaiTitles;
    }
}
