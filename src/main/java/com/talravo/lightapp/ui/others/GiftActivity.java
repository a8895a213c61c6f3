/*
 * Hosts gift categories as swipeable fragment pages, with a tab title bar over the system
 * wallpaper, although onCreate first starts MainActivity at index 4 and calls finish.
 * loadCategories builds one GiftCategoryFragment per database category and selects the one
 * matching the "type" extra. refreshCategories later reconciles the pages with the database by
 * type, keeping surviving pages in order and appending new ones. Both post message 801 with the
 * chosen index after 500 ms, and toggleTitleBar posts 601 or 602 after its animations. pages and
 * titleList stay parallel by index, and titles is refilled from titleList for the adapter and
 * indicator.
 */
package com.talravo.lightapp.ui.others;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.adapter.TitledFragmentAdapter;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.widget.CloudDesktopTopMenu;
import com.talravo.lightapp.ui.widget.GiftCategoryMgr;
import com.talravo.lightapp.ui.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

public class GiftActivity extends FragmentActivity {

	ViewPager pager = null;
	ArrayList<GiftCategoryFragment> pages = new ArrayList<>();
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<String> titleList = new ArrayList<String>();
	private TitledFragmentAdapter pagerAdapter = null;
	private Bitmap wallpaperBitmap;
	CloudDesktopTopMenu topMenu = null;

	private int selectedIndex = 0;
	private Vibrator vibrator = null;
	private int categoryType = -1;
	private int currentIndex = -1;
	
	
	
	TabPageIndicator tabIndicator;
	public static int lastType = -1;
	
	
	// Views
	ImageView searchButton;
	ImageView columnButton;
	private ImageView backgroundImage;
	
	//动画
	Animation deleteEnterAnim;
	private Animation deleteExitAnim;
	private Animation fadeOutAnim;
	Animation fadeInAnim;
	/**
	 * Receives the delayed 601, 602 and 801 messages posted below.
	 */
	private Handler handler = new GiftAnimationHandler(GiftActivity.this);

	//类别管理器
	GiftCategoryMgr categoryManager;
	
	//事件侦听器
	private View.OnDragListener dragListener = new GiftDragListener(GiftActivity.this);
	private View.OnClickListener clickListener = new GiftClickListener(GiftActivity.this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_giftv2);
		
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("index", 4);
		startActivity(intent);
		// finish only schedules the close, so the remaining setup still runs on this instance.
		this.finish();
		
		Intent data = getIntent();
		if (data == null) {
			finish();
			return;
		}
		
		// Defaults to -1 when no type extra was passed; unless a category has type -1, nothing
		// matches and page 0 stays selected.
		categoryType = data.getIntExtra("type", -1);
		backgroundImage = (ImageView) findViewById(R.id.main_bg);
		pager = (ViewPager)findViewById(R.id.page_container);
		topMenu = (CloudDesktopTopMenu)findViewById(R.id.gift_top_menu);
		
		searchButton = (ImageView)this.findViewById(R.id.gift_title_search);
		columnButton = (ImageView)this.findViewById(R.id.gift_title_column);
		categoryManager = (GiftCategoryMgr)this.findViewById(R.id.gift_category_manager);
		
		searchButton.setOnClickListener(clickListener);
		columnButton.setOnClickListener(clickListener);
		

		RelativeLayout titleViewContainer = (RelativeLayout)findViewById(R.id.title_view_container);
		titleViewContainer.setOnDragListener(dragListener);
		
		tabIndicator = (TabPageIndicator)findViewById(R.id.gift_title);
		
		wallpaperBitmap = loadWallpaper();
		backgroundImage.setImageDrawable(new BitmapDrawable(wallpaperBitmap));
		pagerAdapter = new TitledFragmentAdapter(this.getSupportFragmentManager(), pages);
		pagerAdapter.setTitles(titles);
		pager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(new GiftPageChangeListener(GiftActivity.this));

		loadCategories();
		
		fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOutAnim.setDuration(500);
		fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeInAnim.setDuration(500);
		
		
		deleteEnterAnim = AnimationUtils.loadAnimation(this, R.anim.delete_enter_anim);
		deleteExitAnim = AnimationUtils.loadAnimation(this, R.anim.delete_exit_anim);
		vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(this.getClass().getSimpleName());
		
		b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b_2.b(this.getClass().getSimpleName());
		b_2.a(this);
	}
	
	private Bitmap loadWallpaper() {
		WallpaperManager wpm = WallpaperManager.getInstance(this);
		// The cast assumes the wallpaper drawable is a BitmapDrawable; any other drawable type
		// throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable) wpm.getDrawable();
		return drawable.getBitmap();
	}

	/**
	 * loading data
	 */
	private void loadCategories() {
		ArrayList<Category> cateList = DbAccess.getCategories();
		int defaultPageIndex = 0;
		for (int i = 0; i<cateList.size(); i++) {
			GiftCategoryFragment fragment = new GiftCategoryFragment();
			fragment.configure(cateList.get(i), i, categoryType, pager);
			pages.add(fragment);
			titleList.add(cateList.get(i).title);
			// Later matches overwrite earlier ones, so with duplicate types the last page wins.
			if (cateList.get(i).type == categoryType) {
				defaultPageIndex = i;
			}
		}
		titles.addAll(titleList);
		Message msg = new Message();
		msg.what = 801;
		msg.arg1 = defaultPageIndex;
		// setCurrentItem runs right away while the message waits 500 ms, so the handler sees the
		// page already selected.
		handler.sendMessageDelayed(msg, 500);
		pager.setCurrentItem(defaultPageIndex);
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}
	
	/**
	 * enables reordering on the page at the given index and disables it on
	 * all other pages
	 * 
	 * @param index
	 *            the index of the page to enable
	 */
	void updatePageFocus(int index) {
		for (int i = 0; i < pages.size(); i++) {
			if (i == index) {
				pages.get(i).enableReorder();
			} else {
				pages.get(i).disableReorder();
			}
		}
	}
	
	/**
	 * switches between the top menu and the tab titles
	 */
	public void toggleTitleBar(boolean showSearch, int indexDelay) {
		if (showSearch) {
			tabIndicator.setVisibility(View.GONE);
			tabIndicator.startAnimation(fadeOutAnim);
			
			
			Message msg = new Message();
			msg.what = 601;
			msg.arg1 = indexDelay;
			// The 500 ms delay equals the fade duration set in onCreate, so message 601 is handled
			// once the tabs have faded out.
			handler.sendMessageDelayed(msg, 500);
			
			pages.get(pager.getCurrentItem()).hideSubcategory();
			
			// INVISIBLE keeps the buttons' layout space, so the title bar does not shift while
			// they are hidden.
			searchButton.setVisibility(View.INVISIBLE);
			columnButton.setVisibility(View.INVISIBLE);
		} else {
			topMenu.setVisibility(View.GONE);
			topMenu.startAnimation(deleteExitAnim);
			
			handler.sendEmptyMessageDelayed(602, 500);
			pages.get(pager.getCurrentItem()).showSubcategory();
			searchButton.setVisibility(View.VISIBLE);
			columnButton.setVisibility(View.VISIBLE);
		}
	}
	
	final void refreshCategories(){
		// This local holds a category type, not a page index, and shadows the field of the same
		// name.
		int currentIndex = pages.get(pager.getCurrentItem()).getCategory().type;
		//remove all nonexistent categories
		ArrayList<Category> cateList = DbAccess.getCategories();
		for (int i = 0; i < pages.size(); i++){
			Category cate_i = pages.get(i).getCategory();
			// Matching is by type only, so a category whose title changed keeps its page.
			// Surviving categories are removed from cateList, which leaves only types that have no
			// page yet.
			if(!containsCategory(cateList, cate_i)) {
				pages.remove(i);
				titleList.remove(cate_i.title);
				//when the removed category is the current one, another page is chosen below
				if(cate_i.type == currentIndex){
					currentIndex = -1;
				}
				// Steps back so that the element shifted into slot i by the removal is also
				// examined.
				i--;
			} else {
				//being not removed
				removeCategory(cateList, pages.get(i).getCategory());
			}
		}
		//append new categories after already existing ones
		int appendIndex = pages.size();
		// When the shown category disappeared, the first new category is preferred; with no new
		// ones, the last remaining page is shown.
		if(currentIndex == -1){
			//the page to be displayed
			if(cateList.size() == 0){
				currentIndex = pages.get(pages.size() - 1).getCategory().type;
			} else {
				currentIndex = cateList.get(0).type;
			}
		}
		for(int i = 0; i < cateList.size(); i++){
			GiftCategoryFragment fragment1 = new GiftCategoryFragment();
			// Positions continue after the kept pages, e.g. 3 kept and 2 new give 3 and 4.
			fragment1.configure(cateList.get(i), appendIndex + i, currentIndex, pager);
			pages.add(fragment1);
			titleList.add(cateList.get(i).title);
		}
		pagerAdapter.notifyDataSetChanged();
		
		//locate the page
		int index = 0;
		// The last page whose type matches wins; with no match, index stays 0.
		for(int i = 0; i < pages.size(); i++){
			if(pages.get(i).getCategory().type == currentIndex){
				index = i;
			}
		}
		titles.clear();
		titles.addAll(titleList);
		Message msg = new Message();
		msg.what = 801;
		msg.arg1 = index;
		handler.sendMessageDelayed(msg, 500);
		pager.setCurrentItem(index);
		
		pagerAdapter.notifyDataSetChanged();
		tabIndicator.notifyDataSetChanged();
	}
	
	private boolean containsCategory(ArrayList<Category> cateList, Category category){
		for(Category cate : cateList){
			if(cate.type == category.type){
				return true;
			}
		}
		return false;
	}
	
	private void removeCategory(ArrayList<Category> cateList, Category category){
		for(Category cate : cateList){
			if(cate.type == category.type){
				// The break is required, because removing from the list inside its for-each loop
				// would make the next iteration throw ConcurrentModificationException.
				cateList.remove(cate);
				break;
			}
		}
	}
}
