/*
 * Final result receiver for the cloud desk shortcut broadcast; it stores nothing and only tells
 * the listener that the ordered broadcast has finished.
 */
package com.talravo.lightapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//广播接收者，接收到广播后回调
final class CloudDeskReceiver extends BroadcastReceiver
{  
	final Listener callback;
	
	CloudDeskReceiver(Listener listener) {
		this.callback = listener;
	}
      
	@Override  
	public void onReceive(Context context, Intent intent) 
	{
		// 处理接收到的广播
		callback.onComplete();
	}  	  
}
