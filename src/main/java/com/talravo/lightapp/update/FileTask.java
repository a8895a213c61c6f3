/*
 * Downloads the data files an update reply lists, on a background thread. process copies the items
 * and starts the thread, and run fetches each URL into a temporary file. It compares that file's
 * MD5 with the item's md5 and moves the file over the live name only when they match. Items are
 * handled in turn, and a failure in one is printed and does not stop the rest.
 */
package com.talravo.lightapp.update;

import android.content.Context;
import android.util.Log;

import com.talravo.lightapp.bean.UpdateItem;
import com.talravo.lightapp.util.CryptoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the "file" items of an update reply into the files directory, off the main thread.
 * Each file is written as "<fileName>.ts" first (UpdateCheckManager skips ".ts" names when it
 * lists the files' md5) and renamed over the old copy only when its md5 matches.
 */
public class FileTask extends Thread {
	private Context context;
	private ArrayList<UpdateItem> items;

	public FileTask(Context context) {
		this.context = context;
	}

	/**
	 * Copies the list, because UpdateCheckManager clears and refills it on the next reply.
	 */
	public void process(ArrayList<UpdateItem> items) {
		this.items = new ArrayList<UpdateItem>(items);
		// A Thread can be started only once, so each FileTask serves a single process call; a
		// second call throws IllegalThreadStateException.
		start();
	}

	@Override
	public void run() {
		for (UpdateItem item : items) {
			File temp = null;
			try {
				// getFileStreamPath rejects names with a path separator.
				File file = context.getFileStreamPath(item.fileName);
				temp = context.getFileStreamPath(item.fileName + ".ts");
				InputStream is = new URL(item.url).openStream();
				FileOutputStream fos = new FileOutputStream(temp);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				// fileMd5Hex gives lower-case hex, hence toLowerCase on the expected value; an
				// unreadable file gives an empty string, which matches only an empty md5.
				if (CryptoUtils.fileMd5Hex(temp.getAbsolutePath()).equals(item.md5.toLowerCase())) {
					temp.renameTo(file);
				} else {
					Log.i("FileTask", "md5 mismatch:" + item.fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This runs in every case: after a successful rename the temp name no longer exists,
			// otherwise the partial or mismatched copy is removed.
			if (temp != null) {
				temp.delete();
			}
		}
	}
}
