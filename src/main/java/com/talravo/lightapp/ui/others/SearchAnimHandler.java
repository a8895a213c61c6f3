/*
 * Slides the search container left on message 1, which carries an image width; other messages do
 * nothing.
 */
package com.talravo.lightapp.ui.others;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

class SearchAnimHandler extends Handler
{
    SearchAnimHandler(SearchActivity searchActivity){
        super();
        this.activity = searchActivity;
    }

    final SearchActivity activity;
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                int _imageW = (Integer) msg.obj;
                // A width of 200 animates translationX from 0 to -60 over 500 ms; integer division
                // drops the half of an odd width.
                ObjectAnimator trans = ObjectAnimator.ofFloat(activity.searchTransContainer
                        , "translationX", 0, -(_imageW / 2 - 40));
                trans.setDuration(500);
                trans.start();
                break;
        }
    }
}
