/*
 * Receives the four result streams from LightAppManager for one SearchResultFragment. Each
 * callback logs the count, sets that source's done flag when the list is empty, queues a status
 * message to the fragment's result handler, merges the list into the shared results and refreshes
 * the adapter. The message codes and the dispatch source numbers differ: what 3 pairs with source
 * 1, and what 4 pairs with source 3.
 */
package com.talravo.lightapp.ui.subject;

import android.os.Message;
import android.util.Log;

import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.network.LightAppManager;

import java.util.ArrayList;

class SearchDataListener implements LightAppManager.SearchCallback {
	final SearchResultFragment fragment;

	SearchDataListener(SearchResultFragment f) {
		this.fragment = f;
	}

	@Override
	public void onSuggestions(ArrayList<LightApp> lightAppList) {
		Log.i("search", "onLightAppData:" + lightAppList.size());
		
		Message message = fragment.resultHandler.obtainMessage();
		// An empty list sets the done flag, and SearchResultHandler shows the empty-state image
		// only when all four done flags are set.
		if (lightAppList.size() == 0) {
			fragment.lightAppsDone = true;
		}
		message.what = 1;
		// sendMessage only queues the message, so the handler reacts later on its own looper and
		// not inside this call.
		fragment.resultHandler.sendMessage(message);
		fragment.dispatchResult(0,lightAppList);
		fragment.resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInstalledLoaded(ArrayList<InstalledApps> installedAppList) {
		Log.i("search", "onNativeAppData:" + installedAppList.size());
		
		Message message = fragment.resultHandler.obtainMessage();
		

		if (installedAppList.size() == 0) {
			fragment.installedAppsDone = true;
		}
		message.what = 2;
		fragment.resultHandler.sendMessage(message);
		fragment.dispatchResult(2,installedAppList);
		fragment.resultAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onSearchResults(ArrayList<LightApp> baiduAppList) {
		Log.i("search", "onBaiduZhidahaoData:" + baiduAppList.size());

		Message message = fragment.resultHandler.obtainMessage();
		
	
		if (baiduAppList.size() == 0) {
			fragment.zhidaoDone = true;
		}
		message.what = 3;
		fragment.resultHandler.sendMessage(message);
		fragment.dispatchResult(1,baiduAppList);
		fragment.resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onInstalledFiltered(ArrayList<InstalledApps> marketAppList) {
		Log.i("search", "onMarketAppData:" + marketAppList.size());
		
		Message message = fragment.resultHandler.obtainMessage();
		
		
		if (marketAppList.size() == 0) {
			fragment.marketDone = true;
		}
		message.what = 4;
		fragment.resultHandler.sendMessage(message);
		fragment.dispatchResult(3,marketAppList);
		fragment.resultAdapter.notifyDataSetChanged();
	}

	@Override
    public void onSearchStart() {
	    fragment.showToast("网络连接错误,请稍候重试");
    }
}
