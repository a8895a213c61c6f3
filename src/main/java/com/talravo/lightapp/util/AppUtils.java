/*
 * Static helpers for installed packages, storage space, network state, device identity, and
 * launching market, install and uninstall screens. App lists come from PackageManager scans that
 * skip system-flagged apps. App sizes arrive later through a reflective getPackageSizeInfo call
 * whose observer fills in the InstalledApps object. Storage sizes are read with StatFs and given
 * in MB; several helpers use the static application context instead of taking one.
 */
package com.talravo.lightapp.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.config.ConfigManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	
	//根据包名查找安装应用，未找到返回NULL
	public static PackageInfo findPackageInfo(Context context,String packageName){
		PackageManager pm = context.getPackageManager();
		// GET_SIGNATURES makes the returned PackageInfo carry signatures; the scan is linear, and
		// null means the package was not found.
		List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		PackageInfo pInfo = null;
		int size = packageInfoList.size();
		for(int i=0;i < size ;i++){
			 pInfo = packageInfoList.get(i);
			 if(packageName.equals(pInfo.packageName)){
				 return pInfo;
			 }
		}

		return null;
	}
	
    public static String getCurrentProcessName(Context context){
        String currentProcName = null;

        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityMgr.getRunningAppProcesses();
        for (RunningAppProcessInfo proc : procList)
        {
        	// Keeps the name of the entry whose pid is this process; null if no entry matches.
        	currentProcName = proc.pid == android.os.Process.myPid()? proc.processName: currentProcName;
        }
            
        return currentProcName;
    }
	
	/*
	 * 获得非系统安装程序
	 */
	public static ArrayList<InstalledApps> getNonSystemApps(Context context){
		ArrayList<InstalledApps> appList = new ArrayList<InstalledApps>();
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			InstalledApps info = new InstalledApps();
			PackageInfo packageInfo = packageInfos.get(i);
			ApplicationInfo app = packageInfo.applicationInfo;
			// 非系统程序
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				info.setAppName(app.loadLabel(context.getPackageManager()).toString());
				info.setAppPackage(packageInfo.applicationInfo.packageName);
				info.setAppIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
				info.setVersionCode(packageInfo.versionCode);
				info.setVersionName(packageInfo.versionName);

				try {
					// The size is set later by the observer callback, so listed apps may have no
					// size yet. Reflection errors are printed and the app is still added.
					loadPackageSize(context,packageInfo.packageName,info);

				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				appList.add(info);
			}

		}
		return appList;
	}

	public static ArrayList<InstalledApps> searchNonSystemApps(Context context, String serachStr){
		ArrayList<InstalledApps> appList = new ArrayList<InstalledApps>();
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			InstalledApps info = new InstalledApps();
			PackageInfo packageInfo = packageInfos.get(i);
			ApplicationInfo app = packageInfo.applicationInfo;
			// 非系统程序
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Case-sensitive substring match on the label; an empty search string matches
				// every non-system app.
				if(app.loadLabel(context.getPackageManager()).toString().indexOf(serachStr)!=-1)
				{
					info.setAppName(app.loadLabel(context.getPackageManager()).toString());
					info.setAppIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
					appList.add(info);
					info.setAppPackage(packageInfo.packageName);
				}
			}

		}
		return appList;
	}
	
	// 通过反射调用隐藏接口getPackageSizeInfo，结果在回调中写入info
	public static void loadPackageSize(Context context,String packageName,InstalledApps info) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // getPackageSizeInfo is not in the public SDK; if it is missing, NoSuchMethodException
      // reaches the caller.
      Method getPackageSizeInfo = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
      PackageSizeObserver mStatsObserver =  new PackageSizeObserver(context,info);
      getPackageSizeInfo.invoke(context.getPackageManager(), packageName, mStatsObserver);
	}
		
	public static  boolean isPackageInstalled(Context context,String packageName){
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static void openMarketPage(Context context,String packageName) {
		try {
			boolean installed = false;
			String marketUrl = "market://details?id="+packageName;
			// Each level entry is "package#activity"; the first installed store is opened on the
			// market URL. If none is installed, a plain VIEW intent lets the system choose. Any
			// exception is only printed, so nothing opens.
			String[] levels = ConfigManager.getInstance().getAppstoreLevels();
			for (int i = 0; i < levels.length; i++) {
				String[] levelValues = levels[i].split("#");
				if (isPackageInstalled(context,levelValues[0])) {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(levelValues[0], levelValues[1]);
					// NEW_TASK is required when the context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cn);
					intent.setData(Uri.parse(marketUrl));
					context.startActivity(intent);
					installed = true;
					break;
				}
			}
			if (!installed) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(marketUrl));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static String getDataDirectory() {  
        return Environment.getDataDirectory().getPath();  
    }  
  
    /** 
     * 得到sd卡路径 
     */  
    public static String getSdcardPath() {  
        // Fixed paths, not read from Environment.
        return "/mnt/sdcard";  
    }  
  
    public static String getSdcard1Path() {  
        return "/mnt/sdcard1";  
    }  
  
    private static StatFs createStatFs(String path) {  
        StatFs mFs;  
        try {  
            // An invalid path throws; the error is printed and null is returned, which the size
            // helpers report as 0.
            mFs = new StatFs(path);  
        } catch (Exception e) {  
            e.printStackTrace();  
            mFs = null;  
        }  
        return mFs;  
    }  
  
    @SuppressWarnings("deprecation")  
    private static float getAvailableMb(StatFs mFs) {  
        float size = 0.0f;  
        if (mFs != null) {  
            // Available blocks times block size in MB: 1000 blocks of 4096 bytes gives 1000 ×
            // 0.00390625 = 3.90625 MB.
            size = mFs.getAvailableBlocks()  
                    * ((float) mFs.getBlockSize() / (1024 * 1024));  
        }  
        return size;  
    }  
  
    @SuppressWarnings("deprecation")  
    private static float getTotalMb(StatFs mFs) {  
        float size = 0.0f;  
        if (mFs != null) {  
            size = mFs.getBlockCount() * ((float) mFs.getBlockSize() / (1024 * 1024));  
        }  
        return size;  
    }  
  
    public static float getDataAvailableSize() {  
        return getAvailableMb(createStatFs(getDataDirectory()));  
    }  
  
    public static float getDataTotalSize() {  
        return getTotalMb(createStatFs(getDataDirectory()));  
    }  
  
    public static float getSdcardAvailableSize() {  
        return getAvailableMb(createStatFs(getSdcardPath()));  
    }

		/*
	 	* 卸载应用程序
	 	*/
	public static void uninstallPackage(String str,Context context){
		Uri packageURI = Uri.parse("package:" + str);
		Intent uninstallIntent = new Intent();
		uninstallIntent.setAction(Intent.ACTION_DELETE);
		uninstallIntent.setData(packageURI);
		context.startActivity(uninstallIntent);
	}

	public static float getSdcard1AvailableSize(){
	        return getAvailableMb(createStatFs(getSdcard1Path()));  
	    }  
	
	public static String getDeviceId2()
	{
		// Returned if the lookup throws, for example without phone-state permission; getDeviceId
		// itself may also return null.
		String deviceID = "manman_default";
		
		try {
			Context context =  MyApplication.appContext;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceID =  tm.getDeviceId();
		} catch (Exception e) {
		}
		
        
        return deviceID;
	}
	
	public static int isWifiConnected(){
		// 1 when the active network is Wi-Fi, 0 otherwise or on any error.
		int result = 0;
		try {
			Context context =  MyApplication.appContext;
	        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	        NetworkInfo info = connManager.getActiveNetworkInfo(); 
	        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) 
	        	result =  1;
		} catch (Exception e) {
		
		}
        return result;

	}
	
	public static void installApk(String filePath){
			File file = new File(filePath);
			// Returns silently when the file is missing; otherwise it opens the package installer
			// on a file Uri.
			if (!file.exists())
				return;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			MyApplication.getContext().startActivity(intent);
	}

}
