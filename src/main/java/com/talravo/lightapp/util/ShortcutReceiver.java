/*
 * Final result receiver for the broadcast sent by installShortcut; it only forwards completion to
 * the listener, which is an AppShortcutCallback when called from createAppShortcut.
 */
package com.talravo.lightapp.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//广播接收者，接收到广播后回调
final class ShortcutReceiver extends BroadcastReceiver
{  
	final Listener callback;
	
	ShortcutReceiver(Listener listener) {
		this.callback = listener;
	}
      
	@Override  
	public void onReceive(Context context, Intent intent) 
	{
		// 处理接收到的广播
		callback.onComplete();
	}  	  
}
