/*
 * Keeps the banner's dot indicators and title text in step with the pager. On each selection it
 * wraps the position to a banner index, sets that dot to the selected drawable, sets the other
 * dots to the normal drawable, and shows the matching title. Scroll callbacks do nothing.
 */
package com.talravo.lightapp.ui.index;

import android.support.v4.view.ViewPager;

import com.talravo.lightapp.R;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final RecommendFragment banner;

    BannerPageChangeListener(RecommendFragment banner) {
        this.banner = banner;
    }

    @Override
    public void onPageSelected(int position) {
        // Wraps the raw pager position into the banner range: position 5 with 3 views gives 2.
        int current = position % banner.bannerViews.size();
        // 设置当前页的圆点为选中状态
        for (int i = 0; i < banner.pageData.recList.size(); i++) {
            banner.dotsContainer.getChildAt(current).setBackgroundResource(R.drawable.recomand_viewpager_img_selected);
            // 设置其他圆点为未选中状态
            if (current != i) {
                banner.dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.recomand_viewpager_img_normal);
            }
        }

        banner.titleText.setText(banner.getTitle(current));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
