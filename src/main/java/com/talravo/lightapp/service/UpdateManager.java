/*
 * Downloads a single update APK into a folder on external storage, resuming partial files and
 * verifying finished ones by size and MD5. A bound client sets the item and starts the work
 * through UpdateBinder; a DownloadTask streams the file in the background via HttpUtils and
 * broadcasts progress, completion or an error code to registered callbacks on the main thread. The
 * downloading flag blocks a second concurrent task.
 */
package com.talravo.lightapp.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.util.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;

public class UpdateManager {

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	static UpdateManager instance = null;

	RemoteCallbackList<DownloadProgressCallback> callbacks = new RemoteCallbackList<DownloadProgressCallback>();

	// download flag
	boolean downloading = false;

	private Context context = null;

	private String downloadDir;

	UpdateItem updateItem = null;
	MainService mainService;

	private DownloadTask downloadTask = null;
	private HttpClient httpClient = null;

	private DownloadInterface.DownloadStub binder = new UpdateBinder(
			this);

	private Handler exitHandler = new ExitHandler(this);

	public UpdateManager(Context ctx) {
		context = ctx;
		// Throws ClassCastException unless the context is MainService; ExitHandler needs this
		// reference.
		mainService = (MainService)ctx;
		String cacheDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		this.downloadDir = cacheDir + "/yunApp/";

		File file = new File(this.downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static UpdateManager getInstance(Context context) {
		if (null == instance) {
			instance = new UpdateManager(context);
		}

		return instance;
	}

	public IBinder getBinder() {
		return this.binder;
	}

	final void startDownload() {
		if (!downloading) {
			downloading = true;
			
			downloadTask = new DownloadTask();
			downloadTask.execute();
		}
	}

	final void stopDownload() {
		// No client exists before the first download.
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		downloading = false;
	}

	private void notifyProgress(int percent) {
		// beginBroadcast and finishBroadcast must pair; the catch sits inside so finishBroadcast
		// still runs, though a failing callback skips the ones after it.
		int count = callbacks.beginBroadcast();

		try {
			updateItem.percent = percent;
			for (int i = 0; i < count; ++i) {
				callbacks.getBroadcastItem(i).onProgress(percent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callbacks.finishBroadcast();
	}

	private void notifyFinished() {
		int count = callbacks.beginBroadcast();

		try {
			for (int i = 0; i < count; ++i) {
				callbacks.getBroadcastItem(i).onComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callbacks.finishBroadcast();
	}

	private void notifyError(int resultCode) {
		int count = callbacks.beginBroadcast();

		try {
			for (int i = 0; i < count; ++i) {
				callbacks.getBroadcastItem(i).onStatus(resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		callbacks.finishBroadcast();
	}

	/*
	 * true if the file is already downloaded completely with the expected md5
	 */
	boolean isDownloaded(UpdateItem item) {
		File file;
		try {
			file = apkFile(item.fileName);
		} catch (IOException e) {
			return false;
		}
		if(file == null)
			return false;
		// Length must equal fileSize before the costlier MD5 is computed; the expected hash is
		// lower-cased before comparing.
		if(file.exists() && file.length() == item.fileSize && CryptoUtils.fileMd5Hex(file.getAbsolutePath()).equals(item.md5.toLowerCase()))
			return true;
	       
	    return false;
	}

	/*
	 * the apk file for the given name, or null if it would lie outside the download folder
	 */
	private File apkFile(String name) throws IOException {
		// E.g. name "a/../../b" resolves to b.apk beside the folder, fails the prefix check and
		// yields null.
		File file = new File(downloadDir + String.format("yunApp_%s.apk", name));
		String base = new File(downloadDir).getCanonicalPath();
		// The separator is added because getCanonicalPath drops the trailing slash; it also stops
		// a sibling folder such as yunApp2 from matching.
		if (!file.getCanonicalPath().startsWith(base + File.separator)) {
			return null;
		}
		return file;
	}

	class DownloadTask extends AsyncTask<Void, Integer, Integer> {
		protected Integer doInBackground(Void... v) {
			return download(v);
		}

		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		protected void onProgressUpdate(Integer... progress) {
			updateProgress(progress);
		}

		/**
		 * Returns bytes transferred in this call, the full length when the file was already
		 * complete, or a negative code; -1 also covers a rejected name or any local exception.
		 */
		protected Integer download(Void... v) {
			int fileSize = -1;

			try {
				FileOutputStream fos;
				long offset = 0;

				File file = apkFile(updateItem.fileName);
				if (file == null) {
					return fileSize;
				}

				// A complete file with matching MD5 is reused, a full-size file with a wrong MD5
				// is rewritten from the start, and any other existing length is resumed from
				// offset = current length.
				if (file.exists()) {
					if (file.length() == updateItem.fileSize) {
						if(CryptoUtils.fileMd5Hex(file.getAbsolutePath()).equals(updateItem.md5.toLowerCase())){
							publishProgress(100);
							return (int)file.length();
						}
						
						file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
					} else {
						offset = file.length();
						fos = new FileOutputStream(file, true);
					}
				} else {
					file.createNewFile();
					fos = new FileOutputStream(file);
				}

				// Kept in the field so stopDownload can shut its connections down from another
				// thread, making the pending read fail and the task end with a negative code.
				httpClient = HttpUtils.createClient(HttpUtils
						.getProxyHost(context));

				fileSize = HttpUtils.downloadFile(httpClient, updateItem.url,
						fos, offset, new DownloadListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return fileSize;
		}

		// lets the download listener publish progress
		void postProgress(Integer... progress) {
			// publishProgress is protected in AsyncTask's package, so DownloadListener cannot call
			// it directly.
			publishProgress(progress);
		}

		protected void updateProgress(Integer... progress) {
			notifyProgress(progress[0]);
		}

		protected void handleResult(Integer result) {
			Log.i("hkt", "onPostExecute:" + result);
			if (result < 0) {
				notifyError(result);
			} else {
				notifyFinished();
			}
			// Cleared after notifying, so a new startDownload is accepted once clients have heard
			// the result.
			downloading = false;
		}
	}
}
