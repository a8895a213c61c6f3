/*
 * Downloads the splash images queued by SplashService one after another. Each successful body is
 * saved as "<id>.png" through FileStorage and the entry is then recorded in the database. Once the
 * whole list has been processed, the thread stops the service.
 */
package com.talravo.lightapp.ui.entry;

import android.util.Log;

import com.talravo.lightapp.bean.SplashImage;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.util.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

class ImageDownloadThread extends Thread   {
    final SplashService service;
	final ArrayList images;
	
	ImageDownloadThread(SplashService service, ArrayList images){
		this.service=service;
		this.images = images;
	}

	@Override
	public void run() {
		for(Object obj : images){
			SplashImage splashImage = (SplashImage)obj;
			String urlStr = splashImage.imageUrl;
			URL url = null;
			try {
				url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(5 * 1000);
				conn.setDoInput(true);
				int code = conn.getResponseCode();
				Log.d("SplashActivity", "code:" + code);
				// Only a 200 response is stored; any other code skips this image without a retry.
				if (code == 200) {
					InputStream inStream = conn.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					byte[] imageBt = outStream.toByteArray();
					FileStorage.writeSplashImage(splashImage.id + ".png", imageBt);
					DbAccess.insertSplashImage(splashImage);
					// Entries tied to a light app also get a view recorded for that app.
					if(splashImage.lightApp != null){
						LightAppDao.recordAppView(splashImage.lightApp);
					}
				}
			} catch (MalformedURLException e) {
				// A bad URL or an I/O error only logs the problem, and the loop moves on to the
				// next image.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after the loop ends, so the service stops even when every download failed.
		service.stopSelf();
	}

}
