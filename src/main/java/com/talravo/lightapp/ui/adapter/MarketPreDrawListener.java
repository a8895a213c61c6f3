/*
 * Sizes a market cell's image once, just before its first draw, to half the screen width less 26
 * dp, with the height set by the designHeight to designWidth ratio.
 */
package com.talravo.lightapp.ui.adapter;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talravo.lightapp.util.CommonUtils;

class MarketPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MarketAdapter owner;
    final MarketAdapter.MarketViewHolder holder;

    MarketPreDrawListener(MarketAdapter owner, MarketAdapter.MarketViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // E.g. a 1080 px screen on which 26 dp converts to 78 px gives (1080 - 78) / 2 = 501 px.
        int targetWidth = (owner.windowManager.getDefaultDisplay().getWidth() -
                CommonUtils.dipToPx(owner.context, 26.0F)) / 2;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        lp.width = targetWidth;
        // Multiplying before dividing keeps integer precision; with both design sizes at 400 the
        // height equals the width.
        lp.height = targetWidth * MarketAdapter.designHeight / MarketAdapter.designWidth;
        holder.image.setLayoutParams(lp);
        // Removing itself makes the sizing run once per registration, and returning true lets this
        // draw go ahead.
        holder.frame.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

}
