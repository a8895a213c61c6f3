/*
 * Reacts to touches on a banner image. A press sets the fragment's autoScrollEnabled flag and
 * removes pending what == 1 messages from its autoScrollHandler. A release sets the flag back to
 * false.
 */
package com.talravo.lightapp.ui.index;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {

    final BannerPagerAdapter adapter;

    BannerTouchListener(BannerPagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adapter.banner.autoScrollEnabled = true;
                adapter.banner.autoScrollHandler.removeMessages(1);
                break;
            case MotionEvent.ACTION_UP:
                adapter.banner.autoScrollEnabled = false;
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
