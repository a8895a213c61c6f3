/*
 * Takes the replies of the startup load on the thread that created it and writes them to the local
 * database. A what of 103 carries the online desktop list, which is stored on the loader and
 * saved; only when that list is empty does it request the app list as 14. A what of 14 is then
 * inserted app by app, again only while the stored desktop list is non-null and empty.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.network.ApiRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

class AppDataHandler extends Handler {
    final AppDataLoader loader;
    final Context context;

    AppDataHandler(AppDataLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 103:
                loader.desktopItems = (ArrayList<CloudDesktopItem>) msg.obj;
                if (loader.desktopItems != null) {
                    DbAccess.saveCloudDesktopItems(loader.desktopItems);
                }
                // 在线桌面为空时，请求应用列表（参数为两次编码的 "0"）
                if (loader.desktopItems != null && loader.desktopItems.size() == 0) {
                    String sort = null;
                    try {
                        // URL-encoding "0" leaves it as "0", so sort is "0"; if encoding throws,
                        // the request still goes out with null.
                        sort = URLEncoder.encode(URLEncoder.encode("0", "UTF-8"), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiRequest.requestCached(context, 14, loader.handler, true, new Object[]{sort});
                }
                break;
            case 14:
                // 在线桌面为空时，将返回的应用保存到本地
                if (loader.desktopItems != null && loader.desktopItems.size() == 0) {
                    loader.recommendedApps = (ArrayList<LightApp>) msg.obj;
                    if (loader.recommendedApps != null) {
                        int size = loader.recommendedApps.size();
                        for (int i = 0; i < size; i++) {
                            DbAccess.insertApp(2, loader.recommendedApps.get(i));
                        }
                    }
                }
                break;
        }
    }
}
