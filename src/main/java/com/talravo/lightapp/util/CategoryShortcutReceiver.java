/*
 * Final result receiver for the category shortcut broadcast. Once the ordered broadcast ends, it
 * saves the category, reloads the desktop ids, marks the category as used and only then notifies
 * the listener.
 */
package com.talravo.lightapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.others.GiftCategoryManager;

//广播接收者，接收到广播后保存分类并回调
final class CategoryShortcutReceiver extends BroadcastReceiver
{  
	final Category category;
	final Listener callback;
	
	CategoryShortcutReceiver(Category category, Listener listener) {
		this.category = category;
		this.callback = listener;
	}
      
	@Override  
	public void onReceive(Context context, Intent intent) 
	{
		// 处理接收到的广播
		DbAccess.insertCategory(category);
		// Runs after the insert, so a reload that reads the database already sees the new
		// category.
		AppCache.loadDesktopIds();
		GiftCategoryManager.getInstance(context).markCategoryUsed(category);
		callback.onComplete();
	}  	  
}
