/*
 * Opens the app for the banner page being shown when it is tapped, once page data exists. The
 * pager's current item is mapped to a recommendation index, and that entry's app goes to the
 * fragment's startPlayer.
 */
package com.talravo.lightapp.ui.index;

import android.view.View;

import com.talravo.lightapp.bean.LightApp;

class BannerClickListener implements View.OnClickListener {

    final RecommendFragment banner;

    BannerClickListener(RecommendFragment banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        if (banner.pageData != null) {
            // The current item can run far past the list when the adapter reports
            // Integer.MAX_VALUE pages, so modulo wraps it: item 7 with 3 views gives index 1.
            LightApp app = banner.pageData.recList.get(banner.viewPager.getCurrentItem() % banner.bannerViews.size()).app;
            com.c.a.b_2.a(banner.getActivity(), "040104");
            banner.startPlayer(app);
        }
    }
}
