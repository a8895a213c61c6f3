// Stand-in for xUtils' BitmapUtils (obfuscated com.lidroid.xutils.a). Loads an image URL over HTTP off
// the main thread, keeps the file on disk in the given folder (named by the md5 of the URL), decodes
// it and, on the main thread, sets it on the view or hands it to the load callback. The loading image
// shows while it loads; the failed image when it fails.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL last asked for each view; a late result for an older URL is dropped. */
	private static final WeakHashMap<ImageView, String> latestUrl = new WeakHashMap<ImageView, String>();
	private final Context context;
	private final File cacheDir;
	private int loadingImage, failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private int timeout = 15000;
	private int poolSize = 3;
	private ExecutorService executor;

	public a_2(Context context, String cacheDir) {
		this.context = context.getApplicationContext();
		this.cacheDir = new File(cacheDir);
	}

	/** Loading image. */
	public void a(int resId) {
		loadingImage = resId;
	}

	/** Failed image. */
	public void b(int resId) {
		failedImage = resId;
	}

	public void a(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/** Connect and read timeout, in ms. */
	public void c(int timeout) {
		this.timeout = timeout;
	}

	/** Number of load threads; takes effect before the first load. */
	public void d(int poolSize) {
		this.poolSize = poolSize;
	}

	// Cache and display switches the stand-in does not need.
	public void a(boolean flag) {
	}

	public void b(boolean flag) {
	}

	public void c(boolean flag) {
	}

	public void d(boolean flag) {
	}

	public void a(ImageView view, String url) {
		a(view, url, null);
	}

	/**
	 * This stub keeps no bitmaps in memory, so every call reads and decodes the disk file again;
	 * xUtils' BitmapUtils by default keeps a memory cache and serves repeated loads of a URL from
	 * it.
	 */
	public void a(final ImageView view, final String url, final com.lidroid.xutils.a.a.a_2<ImageView> callback) {
		final int failed = failedImage;
		latestUrl.put(view, url);
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		synchronized (this) {
			if (executor == null) {
				executor = Executors.newFixedThreadPool(poolSize);
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				File file = url == null ? null : cacheFile(url);
				final com.lidroid.xutils.a.a.b_2 from = file != null && file.exists()
						? com.lidroid.xutils.a.a.b_2.DISK_CACHE : com.lidroid.xutils.a.a.b_2.URI;
				final Bitmap bitmap = file == null ? null : load(url, file);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Same String object only: the view was not asked for another load since.
						if (latestUrl.get(view) != url) {
							return;
						}
						latestUrl.remove(view);
						if (bitmap != null) {
							if (callback != null) {
								// The display config handed to the callback is always null in this
								// stub, unlike xUtils' BitmapUtils, which passes the display
								// config the load used (its default one when the call gives none).
								callback.a(view, url, bitmap, null, from);
							} else {
								view.setImageBitmap(bitmap);
							}
						} else if (callback != null) {
							Drawable drawable = failed != 0 ? context.getResources().getDrawable(failed) : null;
							callback.a(view, url, drawable);
						} else if (failed != 0) {
							view.setImageResource(failed);
						}
					}
				});
			}
		});
	}

	/** Clears the disk cache of one URL. */
	public void a(String url) {
		if (url != null) {
			cacheFile(url).delete();
		}
	}

	/** The cached file of a URL, or null when it is not on disk. */
	public File b(String url) {
		if (url == null) {
			return null;
		}
		File file = cacheFile(url);
		return file.exists() ? file : null;
	}

	private File cacheFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(cacheDir, String.valueOf(url.hashCode()));
		}
	}

	private Bitmap load(String url, File file) {
		try {
			if (!file.exists()) {
				cacheDir.mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				// One temp file per thread: the same URL may be loading on two threads at once.
				File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				temp.renameTo(file);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = bitmapConfig;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				// Not an image: drop it so the next load fetches it again.
				file.delete();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
