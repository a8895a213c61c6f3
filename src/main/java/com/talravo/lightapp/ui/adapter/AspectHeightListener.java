package com.talravo.lightapp.ui.adapter;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * One-shot pre-draw listener that sizes an item's image to the row width, in the banner shape of
 * ActionDetailActivity: height = width × 380 / 648.
 */
class AspectHeightListener implements ViewTreeObserver.OnPreDrawListener {
    final ActionCenterAdapter adapter;
    final ActionCenterAdapter.ViewHolder holder;
    
    AspectHeightListener(final ActionCenterAdapter adapter, final ActionCenterAdapter.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public boolean onPreDraw() {
        // match the item width and keep the image's aspect ratio
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.holder.imageView.getLayoutParams();
        layoutParams.width = this.holder.itemLayout.getWidth();
        // For example, a 648 px row gives a height of 380 px.
        layoutParams.height = (int) (layoutParams.width * this.adapter.designWidth / this.adapter.designHeight);
        this.holder.imageView.setLayoutParams(layoutParams);
        // Removed after the first pass so the size is set only once; returning true lets this
        // frame draw.
        this.holder.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
