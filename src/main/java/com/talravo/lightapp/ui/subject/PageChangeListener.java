/*
 * Forwards page selection from the ViewPager to the activity's selectPage; scroll offsets and
 * scroll-state changes are ignored, so only the selected page reaches the activity.
 */
package com.talravo.lightapp.ui.subject;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SubjectActivity activity;

    PageChangeListener(SubjectActivity a) {
        activity = a;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectPage(position);        
    }
}
