/*
 * Tracks which of the four search sources have reported and decides when the search is over. Codes
 * 1 to 4 set the matching received flag. After each message, if all four sources came back empty,
 * the empty-state image is shown; otherwise, once all four have reported, it is hidden. In both
 * cases the hosting SearchActivity's onSearchFinished is called.
 */
package com.talravo.lightapp.ui.subject;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talravo.lightapp.ui.others.SearchActivity;

class SearchResultHandler extends Handler {
    final SearchResultFragment fragment;

    SearchResultHandler(SearchResultFragment searchResultFragment) {
        fragment = searchResultFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 1:
            fragment.lightAppsReceived = true;
            break;
        case 2:
            fragment.installedAppsReceived = true;
            break;
        case 3:
            fragment.zhidaoReceived = true;
            break;
        case 4:
            fragment.marketReceived = true;
            break;
        }
        // Tested first, so when every source returned an empty list this branch is taken even if
        // the received flags are also all true.
        if (fragment.lightAppsDone && fragment.installedAppsDone && fragment.zhidaoDone
                && fragment.marketDone) {
            fragment.nullImage.setVisibility(View.VISIBLE);
            try {
        		// If getActivity() is not a SearchActivity, the cast throws and is caught here instead of
        		// escaping handleMessage.
        		SearchActivity searchActivity = (SearchActivity)fragment.getActivity();
                if (searchActivity != null) {
                	searchActivity.onSearchFinished();
                }
            } catch (Exception e){
            	e.printStackTrace();
            }
        
        } else if (fragment.lightAppsReceived && fragment.zhidaoReceived
                && fragment.installedAppsReceived && fragment.marketReceived) {
        	
            // This branch is reached only when at least one source delivered results and all four
            // status messages have been handled.
            fragment.nullImage.setVisibility(View.GONE);
            
            try {
        		SearchActivity searchActivity = (SearchActivity)fragment.getActivity();
                if (searchActivity != null) {
                	searchActivity.onSearchFinished();
                }
            } catch (Exception e){
            	e.printStackTrace();
            }
            
        }
    }
}
