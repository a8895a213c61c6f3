/*
 * Feeds the fragment's prebuilt banner ImageViews to its ViewPager. With fewer than three views it
 * reports the real count. With three or more it reports Integer.MAX_VALUE pages and wraps each
 * position with modulo, so the same views repeat. Each page gets a BannerTouchListener and has its
 * picture loaded from the matching recommendation's bigIcon.
 */
package com.talravo.lightapp.ui.index;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talravo.lightapp.network.UrlBuilder;
import com.talravo.lightapp.util.ImageUtils;

class BannerPagerAdapter extends PagerAdapter {

    final RecommendFragment banner;

    BannerPagerAdapter(RecommendFragment banner) {
        this.banner = banner;
    }

    @Override
    public boolean isViewFromObject(View v, Object arg) {
        return v == arg;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Two views give 2 pages, while three views give Integer.MAX_VALUE pages.
        if (banner.bannerViews.size() < 3) count = banner.bannerViews.size();
        else count = Integer.MAX_VALUE;
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        position %= banner.bannerViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 10 with 4 views uses view 2. recList is read with this same index, so it must
        // have at least as many entries as bannerViews.
        position = position % banner.bannerViews.size();

        ImageView img = (ImageView) banner.bannerViews.get(position);
        img.setOnTouchListener(new BannerTouchListener(this));
        try {
            // Any exception from addView is ignored, and the image is still loaded and returned.
            container.addView(img);
        } catch (Exception e) {
        }
        ImageUtils.display(UrlBuilder.identity(banner.pageData.recList.get(position).bigIcon), img);

        return banner.bannerViews.get(position);
    }
}
