/*
 * Callback that displayWithPlaceholder passes in mode 2: the bitmap overload sets the container to
 * the bitmap scaled by ImageUtils.resizeBitmap, and the drawable overload leaves the view as it
 * is.
 */
package com.talravo.lightapp.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.a.a.a_2;
import com.lidroid.xutils.a.a.b_2;
import com.lidroid.xutils.a.c_2;

// 图片加载回调，加载完成后重置图片大小
final class ImageViewCallback extends a_2<ImageView> {
	@Override
	public void a(ImageView container, String uri, Drawable drawable) {
		return;
}

	@Override
	public void a(ImageView container, String uri, Bitmap bitmap,
			c_2 from, b_2 state) {
		container.setImageBitmap(ImageUtils.resizeBitmap(bitmap));
}
}
