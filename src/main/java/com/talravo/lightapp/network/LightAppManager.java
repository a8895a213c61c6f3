/*
 * Coordinates one app search across three concurrent sources and reports each one to a
 * SearchCallback on the handler's thread. search starts an installed-app thread (message 200), a
 * suggestion request of type 8 through ApiRequest, and a web search thread (message 300), and
 * ManagerHandler routes each message back here. The suggestion result splits in two: its light
 * apps go straight to the callback, and its market apps are reposted as message 400 and filtered
 * against the installed list that onInstalledLoaded last stored. setCallback must be called before
 * search, since each result path calls the callback without a null check.
 */
package com.talravo.lightapp.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.SearchResult;
import com.talravo.lightapp.config.ConfigManager;
import com.talravo.lightapp.util.AppUtils;
import com.talravo.lightapp.util.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用搜索控制类.
 * 
 */
public class LightAppManager {

    private static LightAppManager instance = null;
    private SearchCallback callback = null;

    /**
     * Holds the installed apps from the latest 200 message, empty until one arrives; isInstalled
     * filters market results against it.
     */
    private ArrayList<InstalledApps> installedApps = new ArrayList<InstalledApps>();
    private Context context;

    /**
     * search resets this and showEmptyState sets it, so onSearchStart fires at most once per
     * search even if several errors arrive.
     */
    private boolean loaded = false;

    public LightAppManager() {
        context = MyApplication.appContext;
    }

    public static LightAppManager getInstance() {
        if (instance == null) {
            instance = new LightAppManager();
        }
        return instance;
    }

    public void setCallback(SearchCallback sb) {
        callback = sb;
    }

    public void search(String keyWord) {
        loaded = false;
        startLoadInstalled(keyWord);
        requestSuggestions(keyWord);
        // All three sources start at once and finish in any order, so the callback methods may be
        // called in any order.
        startSearch(keyWord);
    }

    private void startSearch(String keyWord) {
        SearchThread thread = new SearchThread(this, keyWord);
        thread.start();
    }

    private void startLoadInstalled(String keyWord) {
        InstalledAppsThread thread = new InstalledAppsThread(this, keyWord);
        thread.start();
    }

    private void requestSuggestions(String keyWord) {
        try {
            // The keyword is encoded twice, for example "a b" becomes "a+b" and then "a%2Bb".
            keyWord = URLEncoder.encode(URLEncoder.encode(keyWord, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 8 maps to the search.action path with caching off, so ApiTask always fetches, still
        // writes the cache, and posts with what 8 to onSuggestionResult.
        ApiRequest.requestCached(context, 8, handler, false, keyWord);
    }

    final ArrayList<InstalledApps> queryInstalledApps(String keyword) {
        return AppUtils.searchNonSystemApps(context, keyword);
    }

    final ArrayList<LightApp> searchLightApps(String keyword) {
        ArrayList<LightApp> result = new ArrayList<LightApp>();
        try {
            String encoder = URLEncoder.encode(keyword, "UTF-8");
            long time = System.currentTimeMillis();
            // The encoded keyword and the current time fill the two %s; the reply is read as JSONP
            // wrapped in jsonp5(...).
            String url = String.format(ConfigManager.serverUrl("http://m.baidu.com/lightapp/lstore/v3/wisesearch?callback=jsonp5&query=%s&pn=0&rn=10&_=%s365"), 
                    encoder, String.valueOf(time));
            URL u = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 10 seconds. Redirects are not followed, so a
            // 3xx status leaves the list empty.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000); // 超时时间
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", 
                    "Mozilla/5.0 (Linux; Android 4.4.4; en-us; Nexus 5 Build/JOP40D) "
                    + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Mobile Safari/537.36");
            int res = connection.getResponseCode();
            // Only status 200 is read. Any other code or any exception returns the empty list,
            // which SearchThread still posts.
            if (res == 200) {
                InputStreamReader isw = new InputStreamReader(connection.getInputStream());
                BufferedReader br = new BufferedReader(isw);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                isw.close();
                connection.disconnect();
                String resultStr = sb.toString();
                resultStr = CommonUtils.unescapeUnicode(resultStr);
                // Without the jsonp5( marker the body is ignored and the list stays empty.
                if (!TextUtils.isEmpty(resultStr) && resultStr.indexOf("jsonp5(") != -1) {
                    resultStr = extractJson(resultStr);
                    parseLightApps(resultStr, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String extractJson(String res) {
        // Trims everything before the first '{' and after the last '}', so jsonp5({"data":[]});
        // becomes {"data":[]}; if there is no '{', the whole string is deleted.
        StringBuilder sb = new StringBuilder(res);
        while (sb.length() > 0 && sb.charAt(0) != '{') {
            sb.deleteCharAt(0);
        }
        int len = sb.length();
        // Scans from the end and deletes until a '}' is found; deleting index i never shifts the
        // earlier characters, so counting down stays valid.
        for (int i = len - 1; i >= 0; i--) {
            if (sb.charAt(i) == '}') {
                break;
            }
            sb.deleteCharAt(i);
        }
        return sb.toString();
    }

    private void parseLightApps(String res, ArrayList<LightApp> result) {
        // A parse error stops the loop but keeps the apps already added to result.
        try {
            JSONObject json = new JSONObject(res);
            JSONArray lightApps = json.getJSONArray("data");
            int len = lightApps.length();
            for (int i = 0; i < len; i++) {
                // Each item of "data" becomes a LightApp with appId "-1" and a URL built from its
                // app_id; optString yields "" for a missing field.
                JSONObject obj = lightApps.getJSONObject(i);
                LightApp app = new LightApp();
                app.appId = "-1";
                app.appName = obj.optString("name");
                app.appUrl = String.format(ConfigManager.serverUrl("http://m.baidu.com/lightapp/%s?bd_at=1&from_id=zhidahao"), obj.optString("app_id"));
                app.appIcon = obj.optString("app_logo");
                app.intro = obj.optString("summary");
                result.add(app);
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * Splits a type 8 result. Its light apps go to onSuggestions at once, and its native market
     * apps are posted as message 400, so onFilterResult runs on a later handler turn.
     */
    void onSuggestionResult(Object obj) {
        if (obj != null) {
            SearchResult sr = (SearchResult) obj;
            if (sr != null) {
                callback.onSuggestions(sr.mLightApp);

                Message message = new Message();
                message.what = 400;
                message.obj = sr.mNativeMarketApp;
                handler.sendMessage(message);
            }
        }
    }

    void onInstalledLoaded(Object obj) {
        if (obj != null) {
            ArrayList<InstalledApps> result = (ArrayList<InstalledApps>) obj;
            if (result != null) {
                // Replacing the stored list changes what later 400 messages filter out; if the 400
                // message arrives first, it uses the previous search's list or the initial empty
                // one.
                installedApps = result;
                callback.onInstalledLoaded(result);
            }
        }
    }

    void onSearchLoaded(Object obj) {
        if (obj != null) {
            ArrayList<LightApp> result = (ArrayList<LightApp>) obj;
            if (result != null) {
                callback.onSearchResults(result);
            }
        }
    }

    public void onFilterResult(Object obj) {
        if (obj != null) {
            // When the channel forbids native search, the callback still receives an empty
            // filtered list rather than nothing.
            boolean isNativeSearchAllowed = ConfigManager.getInstance()
                    .isNativeSearchAllowed(CommonParams.getChannel());
            if (isNativeSearchAllowed) {
                ArrayList<InstalledApps> result = (ArrayList<InstalledApps>) obj;
                if (result != null) {
                    removeInstalled(result);
                    callback.onInstalledFiltered(result);
                }
            } else {
                ArrayList<InstalledApps> result = new ArrayList<InstalledApps>();
                callback.onInstalledFiltered(result);
            }
        }
    }

    private void removeInstalled(ArrayList<InstalledApps> result) {
        for (int i = 0; i < result.size(); i++) {
            InstalledApps app = result.get(i);
            boolean installed = isInstalled(app.appPackage);
            if (installed) {
                result.remove(i);
                // After removing index i, the next item shifts into i, so i-- makes the loop check
                // it again; with [A, B] and A installed, A is removed, B moves to 0, and i goes to
                // -1 and then 0.
                i--;
            }
        }
    }

    /**
     * A linear scan by package name, so filtering costs the result size times the installed count.
     */
    private boolean isInstalled(String packageName) {
        boolean installed = false;
        for (int i = 0; i < installedApps.size(); i++) {
            InstalledApps app = installedApps.get(i);
            if (app.appPackage.equals(packageName)) {
                installed = true;
                break;
            }
        }
        return installed;
    }

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that creates the
     * manager, so that thread needs a Looper, and every callback runs on it.
     */
    Handler handler = new ManagerHandler(this);

    /**
     * Called for -9999 errors. It fires onSearchStart once per search, then clears the suggestions
     * and filtered market apps, leaving installed and web results as they were.
     */
    final void showEmptyState() {
        if (!loaded) {
            callback.onSearchStart();
            loaded = true;
        }
        callback.onSuggestions(new ArrayList<LightApp>());
        callback.onInstalledFiltered(new ArrayList<InstalledApps>());
    }

    /**
     * Receives each search's partial results on the handler's thread, in whatever order the three
     * sources finish.
     */
    public interface SearchCallback {

        void onSearchStart();

        void onSuggestions(ArrayList<LightApp> apps);

        void onInstalledLoaded(ArrayList<InstalledApps> result);

        void onSearchResults(ArrayList<LightApp> result);

        void onInstalledFiltered(ArrayList<InstalledApps> result);
    }
}
