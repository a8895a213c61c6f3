package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravo.lightapp.bean.FlyMode;
import com.talravo.lightapp.ui.widget.RoundedImageView;
import com.talravo.lightapp.util.ViewAnimUtils;

/**
 * Runs on the Looper of the thread that created it and serves LightAppAdapter. what 1 forwards the
 * position in arg1 to handleItemClick, and what 998 plays an icon fly animation described by a
 * FlyMode.
 */
class FlyHandler extends Handler {
	final LightAppAdapter adapter;

	FlyHandler(LightAppAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.handleItemClick(msg.arg1);
			break;
		// msg.obj must be a FlyMode. The floating image is added to moveView, takes the source
		// icon's current size and drawable, and is then animated from the start to the end
		// coordinates; the cast assumes it holds FrameLayout params once added.
		case 998:
			// copy the icon into the overlay and animate it to its target
			FlyMode mode = (FlyMode) msg.obj;
			RoundedImageView image = mode.roundedImageView;
			mode.moveView.addView(image);
			ImageView icon = mode.imageView;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
			params.width = icon.getWidth();
			params.height = icon.getHeight();
			image.setLayoutParams(params);
			image.setImageDrawable(icon.getDrawable());
			ViewAnimUtils.playEntryAnimation(image, mode.startX, mode.startY, mode.endX, mode.endY);
			break;
		default:
			break;
		}
	}
}
