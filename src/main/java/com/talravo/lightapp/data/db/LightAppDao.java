/*
 * Keeps a history of opened light apps in the table behind LightAppContract.History.CONTENT_URI,
 * reached through the application context's ContentResolver, with one row per app_id holding the
 * app's details and an app_view_count. recordAppView is the only writer: getViewCount's -1 result
 * makes it insert a new row, and any other result makes it increment the count. The readers
 * rebuild LightApp objects from the same columns, most viewed first, least viewed first, or by id,
 * and deleteAllApps empties the table.
 */
package com.talravo.lightapp.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class LightAppDao {
	/**
	 * Sets app.appUrl on the caller's own object before saving it; a URL that already begins with
	 * the visit address keeps whatever query it carries.
	 */
	public static void recordAppView(LightApp app) {
		// 链接不以统一访问地址开头时，改用统一访问地址
		if((!app.appUrl.startsWith(ConfigManager.serverUrl("http://webapi.service.example/LightAppSystem/main/VisitLgtUrl.jsp")) || !app.appUrl.startsWith(ConfigManager.serverUrl("http://webapi.service.example/LightAppSystem/main/VisitLgtUrl.jsp")))) {
			app.appUrl = ConfigManager.serverUrl("http://webapi.service.example/LightAppSystem/main/VisitLgtUrl.jsp") + "?id=" + app.appId;
		}
		// -1 means no row exists yet for this id; any other value is the stored count.
		int viewCount = getViewCount(app.appId);
		
		// 记录app的浏览/打开次数，以及保存app的信息
		if (viewCount == -1) {
			// The first view stores every detail column with a count of 1, so the readers below
			// can rebuild the app from this row alone.
			ContentValues values = new ContentValues();
			values.put("app_id", app.appId);
			values.put("app_name", app.appName);
			values.put("app_icon", app.appIcon);
			values.put("scores", app.scores);
			values.put("intro", app.intro);
			values.put("app_url", app.appUrl);
			values.put("app_category_id", app.category);
			values.put("app_view_count", 1);
			MyApplication.getContext().getContentResolver().
					insert(LightAppContract.History.CONTENT_URI, values);
		} else {
			ContentValues values = new ContentValues();
			// Pre-increment stores the new count, e.g. a stored 3 becomes 4; only the count column
			// changes, so details saved at the first view are not refreshed here.
			values.put("app_view_count", ++viewCount);
			MyApplication.getContext().getContentResolver().
					update(LightAppContract.History.CONTENT_URI, values, 
							"app_id=?", new String[] {app.appId});
		}
	}

	public static int getViewCount(String appId) {
		// Stays -1 when the query returns no cursor or no rows; otherwise it is the count from the
		// first matching row.
		int viewCount = -1;
		Cursor cursor = MyApplication.getContext().getContentResolver().
				query(LightAppContract.History.CONTENT_URI, null,
						"app_id=?", new String[]{appId}, null);
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			viewCount = cursor.getInt(cursor.getColumnIndex("app_view_count"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return viewCount;
	}

	/**
	 * 获取访问app最频繁的count个app
	 * @param count 要获取app的数量
	 * @return 频繁访问的app列表
	 * */
	public static ArrayList<LightApp> getTopApps(int count) {
		ArrayList<LightApp> resultList = new ArrayList<LightApp>();
		// The query sorts by count, so the loop only copies rows in order and stops once count
		// apps are collected; with fewer rows the whole table is returned.
		Cursor cursor = MyApplication.getContext().getContentResolver().
				query(LightAppContract.History.CONTENT_URI, null,
						null, null, "app_view_count DESC");
		LightApp app;
		if (cursor != null) {
			cursor.moveToFirst();
			int resultCount = 0;
			while (!cursor.isAfterLast()) {
				app = new LightApp();
				app.appId = cursor.getString(cursor.getColumnIndex("app_id"));
				app.appName = cursor.getString(cursor.getColumnIndex("app_name"));
				app.scores = cursor.getInt(cursor.getColumnIndex("scores"));
				app.intro = cursor.getString(cursor.getColumnIndex("intro"));
				app.appIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
				app.appUrl = cursor.getString(cursor.getColumnIndex("app_url"));
				app.category = cursor.getInt(cursor.getColumnIndex("app_category_id"));
				resultList.add(app);
				resultCount++;
				if (resultCount >= count) {
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return resultList;
	}
	
	public static LightApp getAppById(String appId) {
		// Stays null when no row matches; the built app reuses the passed id instead of reading
		// app_id.
		LightApp app = null;
		Cursor cursor = MyApplication.getContext().getContentResolver().
				query(LightAppContract.History.CONTENT_URI, null,
						"app_id=?", new String[]{appId}, null);
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			app = new LightApp();
			app.appId = appId;
			app.appName = cursor.getString(cursor.getColumnIndex("app_name"));
			app.appIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
			app.appUrl = cursor.getString(cursor.getColumnIndex("app_url"));
			app.scores = cursor.getInt(cursor.getColumnIndex("scores"));
			app.intro = cursor.getString(cursor.getColumnIndex("intro"));
			app.category = cursor.getInt(cursor.getColumnIndex("app_category_id"));
		}
		cursor.close();
		return app;
	}

	public static List<LightApp> getAllApps() {
		List<LightApp> resultList = new ArrayList<LightApp>();
		Cursor cursor = MyApplication.getContext().getContentResolver().
				query(LightAppContract.History.CONTENT_URI, null,
						null, null, "app_view_count ASC");
		LightApp app;
		// Least viewed first because of ASC; a fresh cursor sits before the first row, so
		// moveToNext at the top of each pass lands on row i.
		if (cursor != null && cursor.getCount() > 0) {
			for(int i = 0;i < cursor.getCount();i ++){
				cursor.moveToNext();
				app = new LightApp();
				app.appId = cursor.getString(cursor.getColumnIndex("app_id"));
				app.appName = cursor.getString(cursor.getColumnIndex("app_name"));
				app.appIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
				app.appUrl = cursor.getString(cursor.getColumnIndex("app_url"));
				app.scores = cursor.getInt(cursor.getColumnIndex("scores"));
				app.intro = cursor.getString(cursor.getColumnIndex("intro"));
				app.category = cursor.getInt(cursor.getColumnIndex("app_category_id"));
				resultList.add(app);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultList;
	}
	
	public static boolean deleteAllApps(){
		boolean result=false;
		int delResult=MyApplication.getContext().getContentResolver().
				delete(LightAppContract.History.CONTENT_URI,null, 
						null);
		// True only when at least one row was removed, so clearing an already empty history gives
		// false.
		if(delResult>0)
			result=true;
		return result;
	}
}
