/*
 * Gives layouts and code a distinct type for the subject banner; all drawing and measuring are
 * inherited unchanged from ImageView.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Banner image of a subject row in the main list. The adapter sizes it (720:240 at screen width)
 * and loads the picture; the view adds nothing to ImageView.
 */
public class ManManImageView extends ImageView {

	public ManManImageView(Context context) {
		super(context);
	}

	public ManManImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
