/*
 * Receives package stats asynchronously from getPackageSizeInfo and stores the code size on the
 * InstalledApps object as a number. It formats the size as text, then reads a number and a unit
 * back from that text; MB values are kept as they are and any other unit is divided by 100.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.text.format.Formatter;

import com.talravo.lightapp.bean.InstalledApps;

final class PackageSizeObserver extends IPackageStatsObserver.Stub  {
    final Context context;
    final InstalledApps app;
  
    PackageSizeObserver(Context context,InstalledApps app){
		 this.context = context;
		 this.app = app;
	 }

    @Override
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
   	 
    	String cachesize = Formatter.formatFileSize(context,pStats.cacheSize);
    	String environmentSize = Formatter.formatFileSize(context,pStats.dataSize);
    	String dataSize = Formatter.formatFileSize(context,pStats.codeSize);
    	
    	// 取格式化结果的前4个字符作为数值，末2个字符作为单位
    	char [] dataSizeC = dataSize.toCharArray();
    	// "12.34 MB" gives "12.3" and "MB", stored as 12.3. "850 KB" gives "850 ", which
    	// parseDouble trims to 850.0, and "KB", stored as 8.5.
    	String sizeArg = String.copyValueOf(dataSizeC, 0, 4);
    	String unit =  String.copyValueOf(dataSizeC, dataSizeC.length-2, 2);
    	double appSize = Double.parseDouble(sizeArg);
    	if(unit.equals("MB"))
    	 app.setAppSize(appSize);
    	else 
    	 app.setAppSize(appSize/100);
	}
}
