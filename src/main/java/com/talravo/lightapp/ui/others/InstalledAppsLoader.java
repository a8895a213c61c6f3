/*
 * Loads the non-system installed apps into the activity and signals 999. It then sends request 103
 * with all their package names so the server can return cloud counterparts. It also queues a 998
 * message for 5 s later, which CheckPageHandler cancels when the 103 reply arrives.
 */
package com.talravo.lightapp.ui.others;

import android.os.Message;

import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.util.AppUtils;

class InstalledAppsLoader implements Runnable {
    final CheckPageActivity activity;

    InstalledAppsLoader(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
    }

    @Override
    public void run() {
        AppUtils appUtils = new AppUtils();
        activity.installedApps = appUtils.getNonSystemApps(activity);

        Message message = new Message();
        message.what = 999;
        activity.handler.sendMessage(message);

        StringBuffer desktop=new StringBuffer();
        // The body reads type=1&content= followed by comma-separated packages, such as
        // type=1&content=a.b,c.d. With no apps, content is empty.
        desktop.append("type=1").append("&").append("content=");
        for (int i=0;i<activity.installedApps.size();i++){
            desktop.append(activity.installedApps.get(i).getAppPackage());
            if(i!=activity.installedApps.size()-1)
                desktop.append(",");
        }
        ApiRequest.request(activity, 103, activity.handler,
                new Object[]{desktop.toString()});

        Message temp = new Message();
        temp.what = 998;
        //5s钟没有从服务器拿到信息，提示无网络连接
        activity.handler.sendMessageDelayed(temp, 5000);

    }
}
