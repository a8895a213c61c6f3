/*
 * Decides at launch whether to show the three-page first-run guide or go straight to
 * SplashActivity, based on the key_frist preference. When the guide is shown, it builds the three
 * fragments and dot views, binds the fragments to the ViewPager through PageAdapter, and lets
 * EntryPageChangeListener recolor the dots. The enter button on ThirdPageFragment later writes the
 * preference value that makes this check skip the guide.
 */
package com.talravo.lightapp.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;

import java.util.ArrayList;

public class EntryViewPagerActivity extends FragmentActivity {
	
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private FirstPageFragment firstFragment;
    private SecondPageFragment secondFragment;
    private ThirdPageFragment thirdFragment;
    private ImageView dotOne,dotTwo,dotThree;
    /**
     * Package-private so EntryPageChangeListener can recolor it; initViews fills it in page order.
     */
    ArrayList<ImageView> dots = new ArrayList<ImageView>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which runs only further down in
		// the guide branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String key_frist = AppPrefs.getString("key_frist","");
		boolean isFirst = true;
        if(!TextUtils.isEmpty(key_frist)){
			String version = "1.5.0";
			// Only an exact match with "1.5.0" skips the guide; an empty or different stored value
			// keeps isFirst true, so the guide shows again.
			if(version.equals(key_frist)){
				isFirst = false;
			}
		}
		if(!isFirst){
			startActivity(new Intent(this,SplashActivity.class));
			finish();
		}else{
			setContentView(R.layout.activity_entry_view_pager);
			// Must run before the adapter and dots.get(0) below, since both rely on the lists it
			// fills.
			initViews();
			viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
			viewPager.setCurrentItem(0);
			dots.get(0).setBackgroundResource(R.drawable.entry_viewpager_selected);
			viewPager.setOnPageChangeListener(new EntryPageChangeListener(this));
		}
		

	}
	
	private void initViews(){
		fragments = new ArrayList<Fragment>();
		viewPager = (ViewPager)findViewById(R.id.entryViewPager);
		firstFragment = new FirstPageFragment();
		secondFragment = new SecondPageFragment();
		thirdFragment = new ThirdPageFragment();
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		fragments.add(thirdFragment);
		dotOne = (ImageView)findViewById(R.id.viewpaget_dot_one);
		dotTwo = (ImageView)findViewById(R.id.viewpaget_dot_two);
		dotThree = (ImageView)findViewById(R.id.viewpaget_dot_three);
		dots.add(dotOne);
		dots.add(dotTwo);
		dots.add(dotThree);
	}
	

    public class PageAdapter extends FragmentPagerAdapter{

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances, so positions 0, 1 and 2 map to the first, second and
			// third fragment.
			return fragments.get(position);
		}
		
		@Override
		public CharSequence getPageTitle(int position){
			return super.getPageTitle(position);
		}
		
	}

    @Override
	protected void onResume() {
		super.onResume();
	}

}
