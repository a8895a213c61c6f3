/*
 * Runs the startup data load from its callers' side. load creates the AppDataHandler on the
 * calling thread, which therefore needs a Looper, then starts an AppDataTask on a new thread.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Handler;

import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;

import java.util.ArrayList;

/**
 * 先读取本机的App，再从服务器顺序加载在线桌面和应用列表
 */
public class AppDataLoader {
    public ArrayList<InstalledApps> installedApps = new ArrayList<InstalledApps>();
    public ArrayList<LightApp> recommendedApps = new ArrayList<LightApp>();
    ArrayList<CloudDesktopItem> desktopItems = new ArrayList<CloudDesktopItem>();
    Handler handler = null;

    public void load(Context context) {
        // The handler has to exist before the thread starts, because AppDataTask sends to it
        // straight away.
        handler = new AppDataHandler(AppDataLoader.this, context);
        new Thread(new AppDataTask(AppDataLoader.this, context)).start();
    }
}
