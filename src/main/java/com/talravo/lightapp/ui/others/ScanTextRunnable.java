/*
 * Shows the package of each installed app in turn, stepping pageCount from 0 to size - 1 over
 * about 12 s. It stops writing once scanning is set.
 */
package com.talravo.lightapp.ui.others;

class ScanTextRunnable implements Runnable {
    final CheckPageActivity activity;

    ScanTextRunnable(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
    }

    @Override
    public void run() {
        if (activity.pageCount < (activity.installedApps.size() - 1)) {
            // Only runs with two or more apps, so the divisor is never zero. With 25 apps each
            // step waits 12000 / 24 = 500 ms.
            activity.uiHandler.postDelayed(this, 12000 / (activity.installedApps.size() - 1));
            activity.pageCount++;
        }
        if (!activity.scanning && activity.pageCount > 0) {
            // pageCount counts from one here, so the text names the app at pageCount - 1.
            activity.nowText.setText("检测到 " + activity.pageCount + " 款软件 :" + activity.installedApps.get(activity.pageCount - 1).getAppPackage());
        }
    }
}
