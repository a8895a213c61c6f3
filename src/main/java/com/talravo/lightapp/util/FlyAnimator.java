/*
 * Starts the icon fly effect when an app is added. startFly finds the row's icon, measures where
 * the icon sits and where it must land, and packs the numbers into a FlyMode. The animation itself
 * runs in whichever handler receives message 998, on that handler's thread, with the window's
 * content frame as the layer.
 */
package com.talravo.lightapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.FlyMode;
import com.talravo.lightapp.ui.widget.RoundedImageView;

/**
 * 添加应用时的飞行动画: builds a FlyMode from the tapped row and sends it to the handler as
 * message 998, which adds a copy of the row icon to the window's content frame and flies it.
 */
public class FlyAnimator {

	/**
	 * type is 0 for card cells and 1 for list rows; both fly from the row icon (lightapp_icon
	 * beside the tapped view) to the bottom centre of the screen, where the desktop tab sits.
	 */
	public static void startFly(int type, View clicked, Handler handler) {
		// The icon is looked up from the tapped view upwards, so both the add button and the icon
		// itself lead to the same image.
		ImageView icon = null;
		View parent = clicked;
		while (icon == null && parent != null) {
			icon = (ImageView) parent.findViewById(R.id.lightapp_icon);
			// The walk climbs only while the parent is a View; the parent above the decor view is
			// not one, so the walk stops there.
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		// The rows may be inflated from the application context: the window is found from the view.
		View root = clicked.getRootView();
		// With no icon or no content frame nothing is sent, so the handler never gets a partial
		// mode.
		if (icon == null || root.findViewById(android.R.id.content) == null) {
			return;
		}
		Context context = clicked.getContext();
		int[] location = new int[2];
		icon.getLocationOnScreen(location);
		int statusBarHeight = ViewAnimUtils.getStatusBarHeight(context);

		FlyMode mode = new FlyMode();
		mode.moveView = (FrameLayout) root.findViewById(android.R.id.content);
		mode.imageView = icon;
		mode.roundedImageView = new RoundedImageView(context);
		mode.roundedImageView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mode.startX = location[0];
		// Screen coordinates include the status bar while the content frame starts below it; for
		// example, an icon at screen y 300 with a 75-pixel bar starts at 225.
		mode.startY = location[1] - statusBarHeight;
		// endX is the distance to travel, endY the end position inside the content frame.
		mode.endX = root.getWidth() / 2 - icon.getWidth() / 2 - location[0];
		// Example: with a 1920-high root, a 75-pixel bar and a 120-pixel icon, the icon ends at y
		// 1725, with its bottom edge on the frame's bottom.
		mode.endY = root.getHeight() - statusBarHeight - icon.getHeight();

		Message msg = handler.obtainMessage(998, mode);
		handler.sendMessage(msg);
	}
}
