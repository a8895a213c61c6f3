/*
 * Builds home-screen shortcuts for the cloud desk, for categories and for single light apps, and
 * removes app shortcuts. Each create method first obtains an icon bitmap from assets or the
 * downloaded image cache and sizes it for the screen density. It then sends the launcher's install
 * action as an ordered broadcast, whose final result receiver runs the caller's Listener. The
 * category and app receivers persist their item before notifying, while the cloud desk receiver
 * only notifies. If no icon can be obtained, no broadcast is sent and the listener is never
 * called.
 */
package com.talravo.lightapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.FileUtils;
import android.util.DisplayMetrics;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.network.UrlBuilder;
import com.talravo.lightapp.ui.player.LightAppPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShortcutHelper {

	// 将应用保存到数据库，然后回调
	public static void saveAppAndRun(int tag, LightApp app,
			Listener callback) {
		saveAppToDatabase(tag, app);
		callback.onComplete();
	}

	private static void saveAppToDatabase(int tag, LightApp lightApp) {
		DbAccess.insertApp(tag, lightApp);
		ImageUtils.enabled = true;
	}

	// 应用云桌面的快捷方式
	public static void createCloudDeskShortcut(Listener listener) {
		
		Bitmap iconBitmap = null;
		AssetManager am = MyApplication.getContext().getAssets();
		// A missing or unreadable asset leaves iconBitmap null, and the method then returns
		// silently.
		try {
			InputStream is = am.open("sort_cloud_desk.png");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			byte[] data = bos.toByteArray();
			iconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (iconBitmap==null) {
			return;
		}
		
		Bitmap scaledBitmap = scaleIconBitmap(iconBitmap);
		Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "云桌面");
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
				scaledBitmap);
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		intent.putExtra("duplicate", false);
		ComponentName componentName = new ComponentName(MyApplication
				.getContext().getPackageName(),
				"com.talravo.lightapp.ui.entry.SplashActivity");
		Intent activityIntent = new Intent(Intent.ACTION_VIEW);
		activityIntent.putExtra("index", 4);
		activityIntent.setComponent(componentName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
		// Passing the receiver as the result receiver makes it run last, after every other
		// receiver has handled the intent, on the main thread.
		MyApplication.getContext().sendOrderedBroadcast(intent, null, new CloudDeskReceiver(listener), null, 0, null, null);
		b_2.a(MyApplication.getContext(), "create_cloud_desk");
	}

	public static void createCategoryShortcut(Category category,
			Listener listener) {
		Bitmap scaledBitmap = null;
		// 先从下载下来的图片找起
		String scaledIconPath = UrlBuilder.identity(category.icon);
		scaledBitmap = ImageUtils.loadBitmap(scaledIconPath);
		// On a cache miss, the file name after the last slash of the key is opened from assets,
		// copied to the image cache path and decoded from there. Example: a key ending in
		// "/news.png" opens asset news.png.
		if (scaledBitmap == null) {
			String name = scaledIconPath.substring(scaledIconPath
					.lastIndexOf('/') + 1);
			AssetManager am = MyApplication.getContext().getAssets();
			try {
				InputStream is = am.open(name);
				String path = FileStorage.imageCachePath(scaledIconPath);
				FileUtils.copyToFile(is, new File(path));
				scaledBitmap = loadShortcutIcon(MyApplication.getContext(),
						path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (scaledBitmap != null) {
			Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, category.title);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
			intent.putExtra("duplicate", false);
			ComponentName componentName = new ComponentName(MyApplication
					.getContext().getPackageName(),
					"com.talravo.lightapp.ui.others.GiftActivity");
			Intent activityIntent = new Intent(Intent.ACTION_VIEW);
			activityIntent.putExtra("type", category.type);
			activityIntent.putExtra("name", category.title);
			activityIntent.setComponent(componentName);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
			// Saving the category waits for this broadcast to finish. Only the titles listed below
			// send a code to b_2.a; any other title sends none.
			MyApplication.getContext().sendOrderedBroadcast(intent, null,
					new CategoryShortcutReceiver(category, listener), null, 0,
					null, null);
			// 统计安装类摸板
			if(category.title.equals("新闻资讯")){
				b_2.a(MyApplication.getContext(), "0201");
			}else if(category.title.equals("搞笑娱乐")){
				b_2.a(MyApplication.getContext(), "0202");
			}else if(category.title.equals("游戏")){
				b_2.a(MyApplication.getContext(), "0203");
			}else if(category.title.equals("生活服务")){
				b_2.a(MyApplication.getContext(), "0206");
			}else if(category.title.equals("美图摄影")){
				b_2.a(MyApplication.getContext(), "0207");
			}else if(category.title.equals("小说阅读")){
				b_2.a(MyApplication.getContext(), "0208");
			}else if(category.title.equals("旅游出行")){
				b_2.a(MyApplication.getContext(), "0209");
			}else if(category.title.equals("微博社交")){
				b_2.a(MyApplication.getContext(), "0210");
			}else if(category.title.equals("丽婴健康")){
				b_2.a(MyApplication.getContext(), "0211");
			}else if(category.title.equals("休闲影音")){
				b_2.a(MyApplication.getContext(), "0212");
			}else if(category.title.equals("购物理财")){
				b_2.a(MyApplication.getContext(), "0206");
			}
		}
	}
	
	/**
	 * Only the downloaded image cache is tried here, with no asset fallback, and the icon is
	 * rounded and given the corner tag before install.
	 */
	public static void createAppShortcut(LightApp app, Listener listener) {
		Bitmap rawIconBitmap = ImageUtils.loadBitmap(UrlBuilder
				.identity(app.appIcon));
		if (rawIconBitmap != null) {
			Bitmap roundedBitmap = composeRoundIcon(rawIconBitmap,
					loadAssetBitmap("cloud_corner_tag.png"));
			installShortcut(MyApplication.getContext(), app.appId,
					app.appName, roundedBitmap, new AppShortcutCallback(app,
							listener));
		}
	}

	/**
	 * Tapping the shortcut opens LightAppPlayer with the appid and play_from=Desk extras.
	 * CLEAR_TOP closes activities above an existing player in the task instead of stacking another
	 * player.
	 */
	public static void installShortcut(Context context, String appId, String name,
			Bitmap scaledBitmap, Listener listener) {
		Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
		intent.putExtra("duplicate", false);
		ComponentName componentName = new ComponentName(context
				.getPackageName(), LightAppPlayer.class.getName());
		Intent activityIntent = new Intent(Intent.ACTION_VIEW);
		activityIntent.setComponent(componentName);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		activityIntent.putExtra("appid", appId);
		activityIntent.putExtra("play_from", "Desk");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
		context.sendOrderedBroadcast(intent, null, new ShortcutReceiver(
				listener), null, 0, null, null);
	}

	/**
	 * Scales so that the shorter side becomes 128 px while keeping the aspect ratio, so the longer
	 * side can exceed 128. Example: a 256x64 image gives factors 0.5 and 2; the larger, 2, is
	 * used, producing 512x128. Returns null if the file cannot be decoded.
	 */
	private static Bitmap loadShortcutIcon(Context context, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		Bitmap newbmt = null;
		int dim = 128;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width != dim || height != dim) {
			float scaleWidth = ((float) dim / width);
			float scaleHeight = ((float) dim / height);
			Matrix matrix = new Matrix();
			float max = Math.max(scaleWidth, scaleHeight);
			matrix.postScale(max, max);
			newbmt = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			return newbmt;
		} else {
			return bitmap;
		}
	}

	/**
	 * Draws a black rounded square with a side of iconSizePx and a 10 px corner radius, paints the
	 * stretched original into it, then draws the stretched tag over it without a clip. Returns
	 * null only when original is null.
	 */
	private static Bitmap composeRoundIcon(Bitmap original,
			Bitmap tagBitmap) {

		Bitmap roundedBitmap = null;

		if (original != null) {
			float sizePx = iconSizePx();

			roundedBitmap = Bitmap.createBitmap((int) sizePx, (int) sizePx,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundedBitmap);

			Paint paint = new Paint();
			Rect src = new Rect(0, 0, (int) sizePx, (int) sizePx);
			Rect dest = new Rect(0, 0, (int) sizePx, (int) sizePx);
			RectF rectF = new RectF(src);

			float roundPx = 10;

			paint.setAntiAlias(true);

			canvas.drawARGB(0, 0, 0, 0);

			paint.setColor(Color.BLACK);

			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps source pixels only where the rounded rect is already drawn, which trims
			// the icon's corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Rect rect = new Rect(0, 0, (int) sizePx, (int) sizePx);
			canvas.drawBitmap(scaleIconBitmap(original), rect, dest, paint);
			canvas.drawBitmap(scaleIconBitmap(tagBitmap), 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}

		return roundedBitmap;
	}

	/**
	 * Returns null when the asset is missing or cannot be decoded.
	 */
	private static Bitmap loadAssetBitmap(String fileName) {
		AssetManager assetManager = MyApplication.getContext()
				.getResources().getAssets();
		Bitmap bitmap = null;
		try {
			InputStream is = assetManager.open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Stretches the bitmap to a square without keeping the aspect ratio. Example: a 200x100 icon
	 * at 240 dpi gets factors 0.36 and 0.72, giving 72x72.
	 */
	private static Bitmap scaleIconBitmap(Bitmap bt) {
		float sizePx = iconSizePx();
		Matrix matrix = new Matrix();
		int iconWidth = bt.getWidth();
		int iconHeight = bt.getHeight();
		float sw = sizePx / iconWidth;
		float sh = sizePx / iconHeight;
		matrix.postScale(sw, sh);
		return Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(),
				matrix, true);
	}

	/**
	 * Maps densityDpi to an icon edge in pixels by bucket: up to 120 gives 36, up to 160 gives 48,
	 * up to 240 gives 72, up to 360 gives 96, and anything above gives 144. Example: 320 dpi gives
	 * 96.
	 */
	private static float iconSizePx() {
		DisplayMetrics metrics = new DisplayMetrics();

		int density = MyApplication.getContext().getResources()
				.getDisplayMetrics().densityDpi;

		if (density <= 120) {
			return 36;
		} else if (density <= 160) {
			return 48;
		} else if (density <= 240) {
			return 72;
		} else if (density <= 360) {
			return 96;
		} else {
			return 144;
		}
	}

	/**
	 * Sends an unordered uninstall broadcast with no callback. Its shortcut intent carries only
	 * the LightAppPlayer component, without the appid extra set at install.
	 */
	public static void removeShortcut(Activity activity, String name) {
		Intent intent = new Intent(ACTION_UNINSTALL_SHORTCUT);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		ComponentName comp = new ComponentName(activity.getPackageName(),
				"com.talravo.lightapp.ui.player.LightAppPlayer");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(Intent.ACTION_VIEW).setComponent(comp));
		activity.sendBroadcast(intent);
	}

	/**
	 * These action strings are defined by the launcher, so these broadcasts reach only launchers
	 * that register for them.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
}
