/*
 * When the gift ViewPager settles on a page, redraws that page's grid and gives the activity the
 * new page index; scroll offsets and scroll state changes are ignored.
 */
package com.talravo.lightapp.ui.others;

import android.support.v4.view.ViewPager;

class GiftPageChangeListener implements ViewPager.OnPageChangeListener{

    final GiftActivity activity;

    GiftPageChangeListener(GiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        GiftCategoryFragment fragment = activity.pages.get(position);
        fragment.refreshGrid();
        activity.updatePageFocus(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int status) {
    }
}
