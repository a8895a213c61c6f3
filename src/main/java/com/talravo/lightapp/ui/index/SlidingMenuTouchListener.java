/*
 * Closes the main activity's sliding menu on every touch event it receives. It returns false, so
 * the touched view still handles the event itself.
 */
package com.talravo.lightapp.ui.index;

import android.view.MotionEvent;
import android.view.View;

class SlidingMenuTouchListener implements View.OnTouchListener {

    final SlidingMenuFragment fragment;

    SlidingMenuTouchListener(SlidingMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MainActivity.instance.getSlidingMenu().closeMenu();
        return false;
    }
}
