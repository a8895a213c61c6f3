/*
 * Background half of AppDataLoader.load: it replaces the loader's installedApps with the device's
 * non-system apps and builds a form body of their package names. It sends that body as request
 * 103, with the loader's handler as the reply target.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Message;

import com.talravo.lightapp.network.ApiRequest;

class AppDataTask implements Runnable {
    final AppDataLoader loader;
    final Context context;

    AppDataTask(AppDataLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        // 首先拉取用户手机中的App
        loader.installedApps = AppUtils.getNonSystemApps(context);
        // Both plain messages carry what 0, which handleMessage has no case for.
        Message firMessage = new Message();
        loader.handler.sendMessage(firMessage);
        StringBuilder content = new StringBuilder();
        // Two apps give "type=1&content=com.a,com.b"; with no apps the body ends at "content=".
        content.append("type=1").append("&").append("content=");
        for (int i = 0; i < loader.installedApps.size(); i++) {
            content.append(loader.installedApps.get(i).getAppPackage());
            if (i != loader.installedApps.size() - 1)
                content.append(",");
        }
        // 再接着拉取在线桌面
        ApiRequest.request(context, 103, loader.handler, new Object[]{content.toString()});
        Message secMessage = new Message();
        loader.handler.sendMessageDelayed(secMessage, 5000);
    }
}
