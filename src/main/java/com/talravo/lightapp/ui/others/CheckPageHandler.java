/*
 * Main-thread dispatcher for the check page. It handles the app list being loaded (999), the
 * delayed no-network toast (998), the server's cloud app list (103), a LightApp list to store (14)
 * and the switch to the result screen (888). Case 103 sets isHaveCloud on installed apps whose
 * package matches a returned native app. ScanProgressRunnable and AppListRunnable later read those
 * flags. All state is written straight into CheckPageActivity fields.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.NativeAppItem;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;

import java.util.ArrayList;

class CheckPageHandler extends Handler {

    final CheckPageActivity activity;

    CheckPageHandler(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 999://初始化数据
                // The loaded flag keeps startAnimations(0) to a single call, even if 999 arrives
                // again.
                if (!activity.loaded) {
                    activity.startAnimations(0);
                    activity.loaded = true;

                }
                break;
            case 888://进入结束页面
                if (!activity.isFinishing()) {
                    // Passes the matched count, total installed, source and summed size to
                    // CheckImageActivity, then closes the scan page.
                    Intent intent = new Intent(activity, CheckImageActivity.class);
                    // arg1 is the number of matched apps ScanProgressRunnable counted.
                    intent.putExtra("cloudNum", msg.arg1);
                    intent.putExtra("allNum", activity.installedApps.size());
                    intent.putExtra("from", activity.fromSource);
                    // progress is cast to int, dropping the fraction.
                    intent.putExtra("appSize", (int) activity.progress);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 998:
                Toast.makeText(activity, "无网络连接", Toast.LENGTH_SHORT).show();
                break;
            case 103://接收请求网络来的云拖拽侠应用
                // Cancels the 998 toast that InstalledAppsLoader queued 5 s after sending the
                // request, so a reply within that time suppresses the no-network message.
                activity.handler.removeMessages(998);
                if (activity.networkText.getVisibility() == View.VISIBLE) {
                    activity.networkText.setVisibility(View.INVISIBLE);
                    activity.centerTextLayout.setVisibility(View.VISIBLE);
                }
                activity.cloudItems = (ArrayList<CloudDesktopItem>) msg.obj;
                if (activity.cloudItems != null) {
                    //存储云拖拽侠应用数据
                    DbAccess.saveCloudDesktopItems(activity.cloudItems);
                }
                // A null list returns here with no app flagged, so every app then counts as
                // unmatched.
                if (activity.cloudItems == null) {
                    Toast.makeText(activity, "网络连接失败，获取不到应用", Toast.LENGTH_SHORT).show();
                    return;
                }
                int n = activity.cloudItems.size();
                // Compares every returned item with every installed app, so n items and m apps
                // cost n*m comparisons. Duplicate packages are all flagged, and a later match
                // overwrites the url and lightApp.
                for (int j = 0; j < n; j++) {
                    CloudDesktopItem cloudDesktopItem = activity.cloudItems.get(j);
                    LightApp lightAppItem = cloudDesktopItem.getmLightApp();
                    NativeAppItem nativeAppItem = cloudDesktopItem.getmNativeApp();
                    int m = activity.installedApps.size();
                    for (int i = 0; i < m; i++) {
                        InstalledApps installedApps = activity.installedApps.get(i);
                        if (installedApps.getAppPackage().equals(nativeAppItem.getPkgName())) {
                            installedApps.isHaveCloud = true;
                            installedApps.setAppUrl(lightAppItem.getAppUrl());
                            installedApps.setLightApp(cloudDesktopItem);
                            Log.d("allMemorySize", "appSize:" + installedApps.getAppSize());
                            Log.d("allMemorySize", "allMemorySize:" + activity.progress);
                        }
                    }
                }
                break;
            case 14:
                // When opened from source 2 with that preference true, the list is neither kept
                // nor stored; otherwise each LightApp is inserted with type 2.
                if (activity.fromSource == 2 && AppPrefs.getBoolean("_check_to_create_category_", false)) {

                } else {
                    activity.lightApps = (ArrayList<LightApp>) msg.obj;
                    if (activity.lightApps != null) {
                        int i = activity.lightApps.size();
                        for (int j = 0; j < i; j++) {
                            DbAccess.insertApp(2, activity.lightApps.get(j));
                        }
                    }
                }
                break;
        }
    }
}
