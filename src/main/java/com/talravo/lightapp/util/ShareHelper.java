/*
 * Opens the OnekeyShare dialog for three kinds of content: a light app, a plain link, or one of
 * five bundled images. Each entry point initialises ShareSDK, fills the text, link, title and
 * image fields, shows the dialog in silent dialog mode with SSO disabled, and attaches a listener
 * that reports the outcome through the caller's Handler. App shares build their link with
 * buildShareUrl. Image shares first copy the bundled pictures to external storage so that the
 * image path points at a real file.
 */
package com.talravo.lightapp.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.cache.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

	/**
	 * Does nothing when app is null. The share link is rebuilt for each of the three link setters,
	 * and each build queries AppCache for the install state.
	 */
	public static void shareApp(final Activity activity, LightApp app, String text, String pageUrl, final Handler handler) {
		if (app != null) {
			ShareSDK.initSDK(activity);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			oks.setText(text);
			oks.setTitleUrl(buildShareUrl(app, pageUrl));
			oks.setUrl(buildShareUrl(app, pageUrl));
			oks.setSiteUrl(buildShareUrl(app, pageUrl));
			oks.setDialogMode();
			oks.setSilent(true);
			oks.setTitle(app.appName);
			if (!TextUtils.isEmpty(app.appIcon)) {
				oks.setImageUrl(app.appIcon);
			}
			// When a locally cached copy of the icon exists, its path is set in addition to the
			// remote image URL.
			String localImage = ImageUtils.getCachedPath(app.appIcon);
			if (localImage != null) {
				oks.setImagePath(localImage);
			}
			oks.show(activity);
			oks.setCallback(new PlainShareListener(activity, handler));
		}
	}

	/**
	 * imPath is handed to setImageUrl unchanged, and no local image path is set.
	 */
	public static void shareLink(final Activity activity, String title,
			String text, String link, String imPath, final Handler handler) {
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setText(text);
		oks.setTitleUrl(link);
		oks.setUrl(link);
		oks.setSiteUrl(link);
		oks.setDialogMode();
		oks.setSilent(true);
		oks.setTitle(title);
		oks.setImageUrl(imPath);
		oks.show(activity);
		oks.setCallback(new ShareResultListener(activity, handler));
	}

	
	/**
	 * index chooses both the picture and the link and must be 1 to 5. Any other value leaves
	 * imagePath as the bare directory and the link empty. Example: index 3 shares
	 * share_white_dragon_horse.png.
	 */
	public static void shareMonkeyImage(Activity activity,String content,int index, Handler handler) 
	{
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		copyShareImages();
		String imagePath = Environment.getExternalStorageDirectory().getPath()+"/.Manman/MMShareimage";
		if(index == 1)
		{
			imagePath = imagePath+"/share_tang_monk.png";
		}else if(index == 2)
		{
			imagePath = imagePath+"/share_sand_monk.png";
		}else if(index == 3)
		{
			imagePath = imagePath+"/share_white_dragon_horse.png";
		}else if(index == 4)
		{
			imagePath = imagePath+"/share_pig_two_brother.png";
		}else if(index ==5)
		{
			imagePath = imagePath+"/share_monkey_king.png";
		}
		
		String shareUrl = "";
		if(index == 1)
		{
			shareUrl = "http://e.eqxiu.com/s/fTZ9aH8x";
		}else if(index == 2)
		{
			shareUrl = "http://i.eqxiu.com/s/4UpibF5E";
		}else if(index == 3)
		{
			shareUrl = "http://x.eqxiu.com/s/ooNDPZdC";
		}else if(index == 4)
		{
			shareUrl = "http://e.eqxiu.com/s/yZG0sld1";
		}else if(index ==5)
		{
			shareUrl = "http://x.eqxiu.com/s/al3haWHR";
		}
		oks.setTitleUrl(shareUrl);
		oks.setUrl(shareUrl);
		oks.setSiteUrl(shareUrl);
		oks.disableSSOWhenAuthorize();
		oks.setText(content);
		oks.setDialogMode();
		oks.setSilent(true);
		oks.setTitle(MyApplication.getContext().getResources().getString(R.string.app_name));
		oks.setImagePath(imagePath);
		oks.show(activity);
		oks.setCallback(new LoggingShareListener(activity, handler));
	}
	
	/**
	 * These names must match the file names chosen in shareMonkeyImage, since both are joined to
	 * the same directory.
	 */
	private static void copyShareImages() 
	{
		List<String> list = new ArrayList<String>();
		list.add("share_tang_monk.png");
		list.add("share_sand_monk.png");
		list.add("share_white_dragon_horse.png");
		list.add("share_pig_two_brother.png");
		list.add("share_monkey_king.png");
		for(String imagename : list)
		{
			CryptoUtils.copyAssetToSdcard("/.Manman/MMShareimage", imagename);
		}
	}

	/**
	 * With no pageUrl, appId "7", installed and category 2, this gives
	 * "...index.php?id=7&client=android&ver=1.5.1.0008&install=1&category=2&devicetype=Android". A
	 * non-empty pageUrl is inserted URL-encoded.
	 */
	private static String buildShareUrl(LightApp app, String pageUrl) {
		String install = AppCache.isInstalled(app.appId)?"1":"0";
		String text = "";
		String shareUrl = "http://h5.share.example/index.php"; 
		if(TextUtils.isEmpty(pageUrl))
		{
			text = String.format("%s?id=%s&client=android&ver=%s&install=%s&category=%s&devicetype=Android",
					shareUrl,app.appId,"1.5.1.0008",install,String.valueOf(app.category));
		}else
		{
			// pageUrl is encoded because it is nested inside the query string, where a raw & or ?
			// in it would split the outer parameters.
			text = String.format("%s?id=%s&page_url=%s&client=android&ver=%s&install=%s&category=%s&devicetype=Android",
					shareUrl,app.appId,Uri.encode(pageUrl),"1.5.1.0008",install,String.valueOf(app.category));
		}
		
		return text;
	}
}
