package com.talravo.lightapp.ui.adapter;

import android.widget.Toast;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;

class AddAppCallback implements Listener {

    final AppListAdapter adapter;
    final LightApp app;

    AddAppCallback(AppListAdapter adapter, LightApp lightApp) {
        this.adapter = adapter;
        this.app = lightApp;
    }

    /**
     * The new-favorite flag is always set. On tab 3 the cached center fragment rebuilds and
     * shows the page holding the app. On other tabs only the badge is refreshed.
     */
    @Override
    public void onComplete() {
        // 标记有新的收藏应用

        AppPrefs.putBoolean("have_new_add_app", true);
        if (MainActivity.instance.getCurrentTab() == 3) {
            // The page is looked up by appId, because the index in the history list does not
            // match that fragment's list.
            int pos = MainActivity.instance.getCachedCenterFragment().getPageIndexForApp(app.appId);
            MainActivity.instance.getCachedCenterFragment().onPagesChanged(pos);
        } else {
            ImageUtils.refreshNewAppBadge();
        }
        Toast.makeText(adapter.context, "已添加至收藏", Toast.LENGTH_SHORT).show();
    }

}
