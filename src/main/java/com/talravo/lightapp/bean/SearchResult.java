/*
 * Holds search output in two lists, light apps and native market apps, filled from one JSON
 * string. Its "ser" array becomes LightApp entries, and its "market" array becomes InstalledApps
 * built from name, icon URL, package name and download URL.
 */
package com.talravo.lightapp.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResult implements Serializable {
    public ArrayList<LightApp> mLightApp;
    public ArrayList<InstalledApps> mNativeMarketApp;

    /**
     * Both lists start empty, so a result is usable even when parsing is skipped or fails.
     */
    public SearchResult() {
        mLightApp = new ArrayList<LightApp>();
        mNativeMarketApp = new ArrayList<InstalledApps>();
    }

    public static SearchResult parserContent(String content) {
        SearchResult mResult = new SearchResult();
        // Null or empty content returns the empty result without attempting to parse.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                JSONArray array = object.getJSONArray("ser");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    LightApp app = LightApp.parser(array.getJSONObject(i));
                    mResult.mLightApp.add(app);
                }
                // "market" is read only after all "ser" entries are added. If it is missing, the
                // light apps are kept and the market list stays empty.
                JSONArray market = object.getJSONArray("market");
                int marketLen = market.length();
                for (int i = 0; i < marketLen; i++) {
                    InstalledApps app = new InstalledApps();
                    app.appName = market.getJSONObject(i).optString("name");
                    app.iconUrl = market.getJSONObject(i).optString("iconUrl");
                    app.appPackage = market.getJSONObject(i).optString("packageName");
                    app.appUrl = market.getJSONObject(i).optString("downloadUrl");
                    mResult.mNativeMarketApp.add(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mResult;
    }
}
