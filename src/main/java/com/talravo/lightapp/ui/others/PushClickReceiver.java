package com.talravo.lightapp.ui.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talravo.lightapp.util.AppUtils;

class PushClickReceiver extends BroadcastReceiver
{
    PushClickReceiver(PushNotifier pushNotifier){
        super();
        notifier = pushNotifier;
    }

	final PushNotifier notifier;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Acts only on pushAction broadcasts. It opens the market page for whatever pushItem the
		// notifier holds when the broadcast is received, once.
		if (notifier.pushAction.equals(intent.getAction())) {
			context.unregisterReceiver(this);
			AppUtils.openMarketPage(context, notifier.pushItem.target);
			PushNotifier.collapseStatusBar(context);
		}
	}
}
