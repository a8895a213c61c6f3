/*
 * Wraps a Listener so that, once the app shortcut broadcast finishes, the app is stored in the
 * database with tag 1 before the wrapped listener's onComplete runs.
 */
package com.talravo.lightapp.util;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;

final class AppShortcutCallback implements Listener {

	final LightApp app;
	final Listener callback;
	
	AppShortcutCallback(LightApp app, Listener listener) {
		this.app = app;
		this.callback = listener;
	}
	
	@Override
	public void onComplete() {
		DbAccess.insertApp(1, app);
		callback.onComplete();
	}

}
