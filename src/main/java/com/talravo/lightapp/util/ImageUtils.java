/*
 * Image and widget helpers built around one shared loader, bitmapUtils, which init creates with a
 * cache directory under external storage; clearCache, display, displayWithPlaceholder, loadBitmap
 * and getCachedPath all use it, so init must run first. decodeSampledBitmap, calculateSampleSize
 * and computeRawSampleSize pick a sampling factor and decode a cached file at reduced size. The
 * class also styles open and add buttons, toggles a registered badge from a preference, and shows
 * a credit toast whose view is built once and reused.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.lidroid.xutils.a_2;
import com.lidroid.xutils.a.b.e;
import com.lidroid.xutils.a.c_2;

import java.io.File;

public class ImageUtils {
    private static a_2 bitmapUtils = null;
    private static c_2 bitmapConfig=null;
    private static Drawable placeholderDrawable = null;
    private static ImageView newAppBadge=null;//显示“新”标志的ImageView
    public static boolean enabled = false;
    public static TextView toastStyleText;
    public static TextView toastCreditText;
    public static View toastView;
    /**
     * The toast and its views stay null until the first showCreditToast call.
     */
    public static Toast toast = null;
    
	public static void setButtonStyle(boolean isInstalled, TextView textView) {
		if(isInstalled) {
			textView.setBackgroundDrawable(MyApplication.appResources.getDrawable(R.drawable.lightapp_open_btn_selector));
			textView.setTextColor(MyApplication.appResources.getColor(R.color.open_btn_color));
		} else {
			textView.setBackgroundDrawable(MyApplication.appResources.getDrawable(R.drawable.lightapp_add_btn_selector));
			textView.setTextColor(MyApplication.appResources.getColor(R.color.common_add_btn));
		}
	}
	
	public static void setNewAppBadge(ImageView newAppBadge){
		ImageUtils.newAppBadge=newAppBadge;
	}
	
	public static void refreshNewAppBadge(){
		// Does nothing until a badge is registered with setNewAppBadge; the preference defaults to
		// false, so an unset value hides the badge.
		if(newAppBadge!=null){
			if(AppPrefs.getBoolean("have_new_add_app", false))
				newAppBadge.setVisibility(View.VISIBLE);
			else
				newAppBadge.setVisibility(View.GONE);
		}
	}
    
	public static void init(Context context) {
		// The cache path is the external storage root, then /Android/data/, the package name and
		// /imageCache.
		bitmapUtils = new a_2(context, Environment
				.getExternalStorageDirectory()
				+ "/Android/data/"
				+ context.getPackageName()
				+ "/imageCache");
		bitmapUtils.a(R.drawable.defualt_app_icon);
		bitmapUtils.b(R.drawable.defualt_app_icon);
		bitmapUtils.a(false);
		bitmapUtils.a(Bitmap.Config.RGB_565);
		bitmapUtils.c(20000);
		bitmapUtils.d(3);
		bitmapUtils.c(true);
		bitmapUtils.d(true);

		bitmapConfig = new c_2();
		e bigPicDisplayConfig = new e(100, 100);
		bitmapConfig.a(bigPicDisplayConfig);
	}

	public static void clearCache(String uri) {
		bitmapUtils.a(uri);
	}

    public static void display(String url, ImageView imageView) {
    	// Tags the view with its url and then hands on to displayWithPlaceholder in mode 1 with
    	// the default app icon, which tags it again.
    	imageView.setTag(R.id.url, url);
    	bitmapUtils.a(imageView, url);
    	displayWithPlaceholder(url, imageView, R.drawable.defualt_app_icon, 1);
    }

    public static void displayWithPlaceholder(String url, ImageView imageView,
            int drawableId, int widthHeight) {
    	bitmapUtils.a(drawableId);
    	bitmapUtils.b(drawableId);
    	bitmapUtils.b(true);
    	imageView.setTag(R.id.url, url);
    	// Mode 2 passes an ImageViewCallback, which scales the result with resizeBitmap; mode 1
    	// uses the plain call; any other value only tags the view.
    	if(widthHeight == 2)
    		bitmapUtils.a(imageView,url, new ImageViewCallback());
    	else if(widthHeight == 1) {
    		bitmapUtils.a(imageView, url);
    	}
    }
    
    /**
     * Scales to a fixed 100×140 dp whatever the source's aspect ratio: at density 2.0 the target
     * is 200×280 px, so a 400×400 bitmap gets sx 0.5 and sy 0.7.
     */
    static Bitmap resizeBitmap(Bitmap bitmap) {
    	int tmpWidth = CommonUtils.dipToPx(
				MyApplication.getContext(), 100);
		int tmpHeight = CommonUtils.dipToPx(
				MyApplication.getContext(), 140);
		
		Matrix m = new Matrix();
		float sx, sy;
		sx = (float)tmpWidth / (float)bitmap.getWidth();
		sy = (float)tmpHeight / (float)bitmap.getHeight();
		m.postScale(sx, sy);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, 
				bitmap.getWidth(), bitmap.getHeight(), m, true);
		return resizedBitmap;
    }
    
    public static Bitmap loadBitmap(String url) {
    	// Decodes the file bitmapUtils returns for the url, sampled toward 128×128; the result is
    	// null when that file is null or missing.
    	return decodeSampledBitmap(bitmapUtils.b(url), 128, 128);
    }
    
    public static String getCachedPath(String url) {
    	File file = bitmapUtils.b(url);
    	if(file != null)
    		return file.getAbsolutePath();
    	return null;
    }
    
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight) {
        // First, check for null or non-existent files.  If the file does
        // not yet exist, it may not have been cached yet.
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            BitmapFactory.Options options = null;
            // With both sizes positive, the first decode only fills outWidth and outHeight, and
            // the second decode uses the sample size derived from them; otherwise options stays
            // null and the file decodes at full size.
            if (reqWidth > 0 && reqHeight > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                options.inSampleSize = calculateSampleSize(options,
                        Math.min(reqWidth, reqHeight), reqWidth * reqHeight);
                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                options.inPurgeable = true;
            }
            try {
                // Running out of memory is caught and printed, so null is returned.
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } catch (OutOfMemoryError e) {
                // Log the exception
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Rounds up to a power of two up to 8 and to a multiple of 8 above that: 3 gives 4, 5
        // gives 8, 9 gives 16 and 17 gives 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // -1 for either limit means no limit. For loadBitmap on a 1024×768 image, lowerBound is
        // ceil(sqrt(786432 / 16384)), which is 7, and upperBound is min(8, 6), which is 6; they
        // don't overlap, so 7 is returned and calculateSampleSize rounds it to 8.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
    
	public static void showCreditToast(Context context, String style,
			String credit) {
		// The layout, both text views and the Toast are created only on the first call, so later
		// calls just set the two texts and show it again.
		if (toast == null) {
			toastView = LayoutInflater.from(context).inflate(
					R.layout.crefit_toast_hint_view, null);
			toastStyleText = (TextView) toastView
					.findViewById(R.id.credit_toast_hint_style);
			toastCreditText = (TextView) toastView
					.findViewById(R.id.credit_toast_hint_credit);
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toastStyleText.setText(style);
		toastCreditText.setText(credit);
		toast.setView(toastView);
		toast.show();
	}
	
}
