/*
 * Answers the shortcut query by running the helper's gift-shortcut scan, which can also delete
 * stored categories.
 */
package com.talravo.lightapp.service;

class ShortCutServerBinder extends ShortCutServerInterface.ShortCutServerStub {

	final LauncherShortcutHelper helper;

	ShortCutServerBinder(LauncherShortcutHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean hasShortcut() {
		return helper.hasGiftShortcut();
	}
}
