// Stand-in for xUtils' BitmapLoadCallBack (obfuscated com.lidroid.xutils.a.a.a): told when a bitmap
// load for a view fails or completes, in place of setting the bitmap on the view.
package com.lidroid.xutils.a.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lidroid.xutils.a.c_2;

public abstract class a_2<T> {

	/** Load failed; the drawable is the failed image, or null. */
	public abstract void a(T container, String uri, Drawable failedDrawable);

	/** Load completed. */
	public abstract void a(T container, String uri, Bitmap bitmap, c_2 config, b_2 from);
}
