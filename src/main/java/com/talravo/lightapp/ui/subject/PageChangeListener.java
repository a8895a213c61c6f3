package com.talravo.lightapp.ui.subject;

import android.support.v4.view.ViewPager;

/**
 * Keeps the activity's saved position in step with the pager.
 */
class PageChangeListener implements ViewPager.f {
    final SubjectActivity activity;

    PageChangeListener(SubjectActivity a) {
        activity = a;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    @Override
    public void a(int position) {
        activity.savePosition(position);        
    }
}
