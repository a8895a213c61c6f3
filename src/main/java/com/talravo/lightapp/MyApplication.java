/*
 * Sets up process-wide state at startup: the static context and resources, file storage, a crash
 * handler and a background copy of startup files. Only in the main process does it also bind
 * MainService twice, start the notify push service, watch the install category provider for
 * desktop changes and request the user profile. The user request goes out with code 117, and its
 * answer returns through UserInfoHandler, which fills userInfo and calls updateLoginState. The
 * push binding's callback stores pushService before bindNativeApps uses it.
 */
package com.talravo.lightapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.RemoteException;

import com.talravo.lightapp.bean.UserInfo;
import com.talravo.lightapp.crash.CrashHandler;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.LightAppContract;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.service.MainServerInterface;
import com.talravo.lightapp.service.MainService;
import com.talravo.lightapp.service.NotifyPushService;
import com.talravo.lightapp.util.AppUtils;
import com.talravo.lightapp.util.FileStorage;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.UserSafeUtils;

import org.json.JSONArray;

/**
 * <p/>
 * APP主启动类
 *
 */
public class MyApplication extends Application {

    /**
     * Set first thing in onCreate; StartupThread and requestUserInfo read it.
     */
    public static Context appContext;
    public static Resources appResources;

    /**
     * Created with the application on its main thread, so the content observer's callbacks run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Null until PushServiceConnection connects.
     */
    MainServerInterface pushService = null;

    public static boolean hasUser;
    public static String userPhone;
    public static UserInfo userInfo = new UserInfo();

    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class.
     */
    private static Handler userHandler = new UserInfoHandler();


    private ServiceConnection mainServiceConnection = new MainServiceConnection(this);

    private ServiceConnection pushServiceConnection = new PushServiceConnection(this);

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        appResources = getResources();
        FileStorage.init(this);

        String processName = AppUtils.getCurrentProcessName(this);
        String packageName = getPackageName();

        // Services, observers and the user request only run in the main process
        if (processName.equals(packageName)) {
            Intent service = new Intent(this, MainService.class);
            service.setAction("_main_service_shortcut_");
            // There are two bindings to the same service: this one carries an action and ends in
            // MainServiceConnection, while the next has none and ends in PushServiceConnection.
            bindService(service, mainServiceConnection, Context.BIND_AUTO_CREATE);

            service = new Intent(this, MainService.class);
            bindService(service, pushServiceConnection, Context.BIND_AUTO_CREATE);

            service = new Intent(this, NotifyPushService.class);
            startService(service);

            ContentChangeObserver observer = new ContentChangeObserver(handler);
            // Passing true also reports changes on URIs below CONTENT_URI.
            getContentResolver().registerContentObserver(LightAppContract.InstallCategory.CONTENT_URI, true, observer);

            ImageUtils.init(this);

            requestUserInfo();

            // Crash logs of an earlier run go to the server.
            CrashHandler.getInstance(this).sendSavedLogs();
        }

        // Every process except the :crash one registers the crash handler.
        if (!processName.equals(packageName + ":crash")) {
            CrashHandler crashHandler = CrashHandler.getInstance(this);
            // 注册crashHandler
            crashHandler.register();
        }

        // Runs in every process, not only the main one.
        StartupThread startupThread = new StartupThread(this);
        startupThread.start();

    }

    /**
     * Hands the installed non-system packages to MainService, which asks the server (104) for the
     * light apps they stand for and binds them to the desktop rows (DbAccess.bindNativeApp).
     */
    void bindNativeApps() {
        JSONArray packages = new JSONArray();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.put(info.packageName);
            }
        }
        // Expects pushService to be set; PushServiceConnection assigns it just before calling
        // here.
        try {
            pushService.dispatchCommand(packages.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer arrives as message 117 on userHandler.
     */
    public static void requestUserInfo() {
        ApiRequest.request(appContext, 117, userHandler,
                new Object[]{UserSafeUtils.loadUserInfo()});
    }

    class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reruns after every change under the install category URI.
            AppCache.loadDesktopIds();
        }
    }


    /**
     * 更新登录状态
     */
    public static void updateLoginState() {

        // For example, istmpuser "0" with a phone set makes hasUser true, while any other
        // istmpuser clears userPhone and makes hasUser false. A null userInfo leaves both
        // unchanged.
        if (userInfo != null) {
            if (userInfo.istmpuser.equals("0")) {
                userPhone = userInfo.phone;
            } else {
                userPhone = "";
            }

            if (!userPhone.equals("")) {
                hasUser = true;
            } else {
                hasUser = false;
            }
        }
    }


    public static Context getContext() {
        return appContext;
    }
}
