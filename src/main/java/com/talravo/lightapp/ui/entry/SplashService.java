/*
 * Refreshes the local splash store from a list sent by the server. It queues entries that are not
 * yet stored and whose end time is still ahead, and a newer type-0 image replaces the stored one.
 * Expired entries are deleted along with their files, and the queue goes to ImageDownloadThread,
 * which stops the service when done.
 */
package com.talravo.lightapp.ui.entry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talravo.lightapp.bean.SplashImage;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.util.FileStorage;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SplashService extends Service {
	
	

	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}


	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ArrayList<SplashImage> splashImgs = (ArrayList<SplashImage>) intent.getSerializableExtra("splashImages");
		ArrayList<SplashImage> siRequestList = new ArrayList<SplashImage>();
		
		long startMillis = System.currentTimeMillis();
		if(splashImgs != null){
			int size = splashImgs.size();
			for(int i = 0; i < size; i++){	
				SplashImage splashImage = splashImgs.get(i);
				//判断图片是否已经存在
				SplashImage splashImage2 = DbAccess.getSplashImage(splashImage.id);
				// A lookup whose id comes back null counts as not stored yet, so known ids are
				// never queued again.
				if(splashImage2.id == null){
					//在有效期内
					if(parseTime(splashImage.endTime) > startMillis){	
						if(splashImage.type == 1){
							siRequestList.add(splashImage);
						}else if(splashImage.type == 0){
							// Only one type-0 image is kept: the stored one's file is deleted and
							// deleteAllSplashImages is called before the new entry is queued.
							List<SplashImage> splashImages = DbAccess.getSplashImagesByType(0);
							if(splashImages.size() > 0){
								SplashImage splashImage3 = splashImages.get(0);
								FileStorage.deleteSplashImage(splashImage3.id + ".png");
								DbAccess.deleteAllSplashImages();
								siRequestList.add(splashImage);
							}else{
								siRequestList.add(splashImage);
							}
							
						}
					}				
				}
			}
			
			//清理废弃的数据
			 List<SplashImage>  splashImages = DbAccess.getAllSplashImages();
			// Runs before the downloads start: any entry ending before startMillis, including one
			// whose end time parses to 0, is removed from both the database and FileStorage.
			for(SplashImage sImg : splashImages){
				if(parseTime(sImg.endTime) < startMillis){
					DbAccess.deleteSplashImage(sImg.id);
					FileStorage.deleteSplashImage(sImg.id + ".png");
				}
			}
			//下载图片
			 new ImageDownloadThread(this, siRequestList).start();
		}
	
		// Not restarted by the system after a kill: a restart would bring no intent.
		return START_NOT_STICKY;
	}
	

	//将字符串日期转换成毫秒数
	public static long parseTime(String time){
		// Same conversion as SplashActivity.parseTime: it stays 0 when the string is null or
		// cannot be parsed.
		long timeL = 0;
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date d = format.parse(time);
			date = toSqlDate(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(date != null){
			timeL = date.getTime();
		}
		
		return timeL;
	}
	
	
    private static Date toSqlDate(java.util.Date date){
    	Date d = new Date(date.getTime());
		return d;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



}
