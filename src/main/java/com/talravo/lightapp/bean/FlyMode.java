/*
 * Plain holder grouping start and end coordinates with a frame layout and two image views, with no
 * logic of its own.
 */
package com.talravo.lightapp.bean;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravo.lightapp.ui.widget.RoundedImageView;

public class FlyMode {
	public float startX, startY, endX, endY;
	public FrameLayout moveView;
	public ImageView imageView;
	public RoundedImageView roundedImageView;
}
