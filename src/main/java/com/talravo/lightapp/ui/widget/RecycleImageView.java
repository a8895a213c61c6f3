/*
 * Before each draw, reloads its image if the bitmap it shows has been recycled.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.ImageUtils;

public class RecycleImageView extends ImageView {

	private Bitmap bitmap;

	public RecycleImageView(Context context) {
		super(context);
	}

	public RecycleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		recycleIfNeeded();
		super.onDraw(canvas);
	}

	/**
	 * Assumes any drawable is a BitmapDrawable. A recycled bitmap is cleared first so the draw
	 * that follows does not use it, then ImageUtils.display reloads from the string stored under
	 * R.id.tag_imageview.
	 */
	private void recycleIfNeeded() {
		if (getDrawable() != null) {
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
			if (bitmap.isRecycled()) {
				setImageDrawable(null);
				ImageUtils.display((String) getTag(R.id.tag_imageview), this);
			}
		}
	}

}
