/*
 * Keeps process-wide static lists of installed app ids, desktop category ids and the app ids of
 * one loaded category, all filled from DbAccess, plus three timestamp-based expiry checks backed
 * by AppPrefs. reload() has to run before isInstalled() gives answers from the database, since the
 * installed and desktop lists start empty. addInstalledPackage and removeInstalledPackage change
 * the in-memory list and then call the one registered listener. Each isXxxExpired check compares
 * the current time with the time stored by the matching markXxx call, so a refresh must call
 * markXxx afterwards or the check keeps reporting expired.
 */
package com.talravo.lightapp.data.cache;

import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;

import java.util.ArrayList;

public class AppCache {
	private static ArrayList<String> installedPackages= new ArrayList<String>();
	private static ArrayList<Integer> desktopIds= new ArrayList<Integer>();
	public static ArrayList<String> appIds= new ArrayList<String>();
	public static ArrayList<Category> categories= new ArrayList<Category>();
	/**
	 * Static but assigned through the instance method setListener, so whichever instance sets it
	 * last replaces the single listener seen by all static calls.
	 */
	private static ChangeListener listener;
	
	public interface ChangeListener {
		void onChanged();
	}
	
	/*
	 * 设置监听对象
	 */
	public void setListener(ChangeListener listener) {
		AppCache.listener= listener;
	}
	
	
	public static void reload() {
		loadInstalledPackages();
		loadDesktopIds();
	}
	
	
	private static void loadInstalledPackages(){
		ArrayList<String> apps= DbAccess.getAppIds();
		// Cleared before addAll so repeated reloads replace the list instead of appending to it.
		installedPackages.clear();
		installedPackages.addAll(apps);
	}
	
	//新增安装APP
	public static void addInstalledPackage(String appId) {
		// No duplicate check: adding an id twice stores it twice, and removeInstalledPackage then
		// removes only the first copy, because ArrayList.remove(Object) drops one match.
		installedPackages.add(appId);
		if (listener!=null) {
			listener.onChanged();
		}
	}
	
	//卸载APP
	public static void removeInstalledPackage(String appId) {
		installedPackages.remove(appId);
		if (listener!=null) {
			listener.onChanged();
		}
	}
	
	/*
	 * 某个APP是否已经安装
	 */
	public static boolean isInstalled(String appId) {
		return installedPackages.contains(appId);
	}
	
	
	//加载桌面分组IDS
	public static void loadDesktopIds(){
		ArrayList<Integer> groups= DbAccess.getCategoryIds();
		desktopIds.clear();
		desktopIds.addAll(groups);
	}
	
	
	
	/*
	 * 加载渠道下的应用
	 */
	public static void loadCategoryApps(int group) {
		// Cleared first, so appIds only ever holds the apps of the last group loaded.
		appIds.clear();
		ArrayList<LightApp> apps= DbAccess.getAppsByCategory(group);
		for (LightApp app : apps) {
			appIds.add(app.appId);
		}
	}
	

	/*
	 * 包含某个appId
	 */
	public static boolean containsAppId(String appId) {
		return appIds.contains(appId);
	}
	
	/*
	 * 新增appId缓存
	 */
	public static void addAppId(LightApp app) {
		appIds.add(app.appId);
	}
		
	
	//频道分类缓存24小时有效
	public static boolean isCategoryCacheExpired() {
		// 24*60*60*1000 = 86,400,000 ms, small enough to compute in int before it is widened to
		// long.
		long cachePeriod = 24*60*60*1000;	
		// A key that was never written reads as 0, so now minus 0 exceeds the period and the first
		// check always reports expired.
		long timestamp= AppPrefs.getLong("category_cache_period", 0);
		// Strict comparison: an age of exactly one period still counts as fresh.
		if ((System.currentTimeMillis() - timestamp) > cachePeriod) {  
			return true;  
		}
		return false;
	}
	
	public static void markCategoryCacheTime() {
		AppPrefs.putLong("category_cache_period", System.currentTimeMillis());
	}
	
	//主屏缓存1小时
	public static boolean isMainCacheExpired() {
		// 60*60*1000 = 3,600,000 ms.
		long cachePeriod = 60*60*1000;	
		long timestamp= AppPrefs.getLong("main_cache_period", 0);
		if ((System.currentTimeMillis() - timestamp) > cachePeriod) {  
			return true;  
		}
		return false;
	}
	
	public static void markMainCacheTime() {
		AppPrefs.putLong("main_cache_period", System.currentTimeMillis());
	}
	
	//更新缓存2小时
	public static boolean isUpdateCacheExpired() {
		// 2*60*60*1000 = 7,200,000 ms.
		long cachePeriod = 2*60*60*1000;	
		long timestamp= AppPrefs.getLong("update_cache_period", 0);
		if ((System.currentTimeMillis() - timestamp) > cachePeriod) {  
			return true;  
		}
		return false;
	}
	
	public static void markUpdateCacheTime() {
		AppPrefs.putLong("update_cache_period", System.currentTimeMillis());
	}
}
