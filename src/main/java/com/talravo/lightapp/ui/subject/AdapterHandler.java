/*
 * Takes messages posted for the search-result adapter and, for what 1, passes the LightApp carried
 * in obj to the adapter's onAppAction; every other code is ignored.
 */
package com.talravo.lightapp.ui.subject;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.LightApp;

class AdapterHandler extends Handler {
	
	final SearchResultFragment.SearchResultAdapter adapter;
	
	AdapterHandler(SearchResultFragment.SearchResultAdapter resultAdapter){
		adapter = resultAdapter;
	}
	
	@Override
    public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
            case 1:
                LightApp lightApp = (LightApp)msg.obj;
                adapter.onAppAction(lightApp);
                break;
            default:
                break;
            }
        }
}
