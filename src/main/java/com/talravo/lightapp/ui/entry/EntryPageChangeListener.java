/*
 * Keeps the guide's indicator dots in step with the pager, marking only the selected page's dot as
 * selected.
 */
package com.talravo.lightapp.ui.entry;

import android.support.v4.view.ViewPager;

import com.talravo.lightapp.R;

class EntryPageChangeListener implements ViewPager.OnPageChangeListener   {
    final EntryViewPagerActivity activity;
	
	EntryPageChangeListener(EntryViewPagerActivity activity){
		this.activity=activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for(int i=0;i<activity.dots.size();i++){
			// Every dot is set to selected first, and each index other than position is then
			// reset, so for position 1 only the second dot stays selected.
			activity.dots.get(i).setBackgroundResource(R.drawable.entry_viewpager_selected);
			if(position==i){
			}else{
				activity.dots.get(i).setBackgroundResource(R.drawable.entry_viewpager_normal);
			}
		}
	}

}
