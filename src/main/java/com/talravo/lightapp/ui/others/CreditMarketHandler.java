/*
 * Receives the market reply (what 120) on behalf of CreditMarketActivity and rebuilds its grid
 * before handing the message back to the activity. The reply's MarketItem is always stored on the
 * activity, even when it is null. Only a non-null item with a non-empty integral resets the grid
 * and shows the score line. Other message codes are ignored.
 */
package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talravo.lightapp.bean.MarketItem;

class CreditMarketHandler extends Handler {

    final CreditMarketActivity activity;

    CreditMarketHandler(CreditMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 120:
                activity.marketItem = (MarketItem) msg.obj;
                if (activity.marketItem != null && !TextUtils.isEmpty(activity.marketItem.integral)) {
                    // Cleared so that the activity's handler starts the list from this page alone.
                    activity.cells.clear();
                    activity.marketAdapter.setCells(activity.cells);
                    activity.marketAdapter.setIntegral(activity.marketItem.integral);
                    activity.marketAdapter.setHandler(activity.marketHandler);
                    activity.gridView.setAdapter(activity.marketAdapter);
                    activity.userCreditInstruction.setText("当前满分: " + activity.marketItem.integral);
                    // The activity's own 120 case appends the page to cells and starts paging.
                    activity.handleMessage(msg);
                }
                break;
            default:
                break;
        }
    }
}
