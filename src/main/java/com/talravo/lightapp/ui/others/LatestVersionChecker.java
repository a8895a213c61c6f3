/*
 * Runnable that, when run, shows one fixed toast message through the AboutActivity it was built
 * with.
 */
package com.talravo.lightapp.ui.others;

class LatestVersionChecker implements Runnable {
	final AboutActivity activity;
	
	LatestVersionChecker(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}
	
	@Override
	public void run() {
		activity.showToast("\u5DF2\u662F\u6700\u65B0\u7248\u672C");
	}
}
