/*
 * Bound service that hands out a different binder depending on the bind intent's action: the
 * download, shortcut and update-check singletons each supply one, and any other action gets the
 * service's own MainServerBinder. It also owns the TransformManager and can end the process.
 */
package com.talravo.lightapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talravo.lightapp.update.UpdateCheckManager;

public class MainService extends Service {
	TransformManager transformManager = null;
	private MainServerInterface.MainServerStub binder = new MainServerBinder(this);

	@Override
	public void onCreate() {
		super.onCreate();
		transformManager = new TransformManager(MainService.this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder result = null;
		String action = intent.getAction();
		if("_main_service_download_".equals(action)){
			// The first call fixes the singleton, and UpdateManager casts its context to
			// MainService, so it must be created here.
			result = UpdateManager.getInstance(this).getBinder();
		}else if("_main_service_shortcut_".equals(action)){
			LauncherShortcutHelper shortcutHelper = LauncherShortcutHelper.getInstance(this);
			result = shortcutHelper.getBinder();
		}else if("_main_service_update_".equals(action)) {
			UpdateCheckManager updateCheckManager = UpdateCheckManager.getInstance(this);
			result = updateCheckManager.getBinder();
		}else{
            new EmptyHelper().doNothing();
			result = binder;
		}
		return result;
	}

	public void exitApp(){
		System.exit(0);
	}
}
