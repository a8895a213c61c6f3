/*
 * Shows one subcategory section: a title, a "more" link and a grid of at most four apps. The
 * section starts hidden. loadItems sends a request only while items is empty, and
 * SubcategoryHandler passes the reply to onItemsLoaded. That method trims the reply, fills items,
 * shows the section and fades it in. The package-visible fields are read by the click and
 * long-click listeners, which open the player or start a drag bound through the
 * GiftCategoryFragment.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.MenuType;
import com.talravo.lightapp.config.StartupDataHelper;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.adapter.LightAppGridAdapter;
import com.talravo.lightapp.ui.others.GiftCategoryFragment;
import com.talravo.lightapp.ui.others.LightAppCallback;

import java.util.ArrayList;

public class SubcategoryView extends LinearLayout implements View.OnClickListener {

	private TextView titleView;
	private TextView moreView;
	private GridView gridView;
	private MenuType menuType;
	private LightAppGridAdapter adapter;
	private Animation fadeInAnimation;
	private ViewPager viewPager;
	int position;
	ArrayList<LightApp> items = new ArrayList<LightApp>();
	Vibrator vibrator = null;
	int lastDragPosition;
	/**
	 * The handler is created with the view, so it uses the looper of the constructing thread, and
	 * onItemsLoaded runs on that thread.
	 */
	private Handler handler = new SubcategoryHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new SubcategoryItemClickListener(
			this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new SubcategoryItemLongClickListener(
			this);
	LightAppCallback dragCallback = new DragItemCallback(this);
	GiftCategoryFragment dragController;

	public SubcategoryView(Context context, MenuType menuType,
			ViewPager viewPager, GiftCategoryFragment dragController,
			int position) {
		super(context);
		this.menuType = menuType;
		this.viewPager = viewPager;
		this.position = position;
		this.dragController = dragController;
		// The long-click listener uses this vibrator for the 50 ms pulse when a drag starts.
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		initViews();
		bindTitle();
	}

	private void initViews() {
		inflate(getContext(), R.layout.gift_subcategory, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		titleView = (TextView) findViewById(R.id.gift_sub_title);
		moreView = (TextView) findViewById(R.id.gift_sub_more);
		gridView = (GridView) findViewById(R.id.gift_sub_listview);
		gridView.setOnItemClickListener(this.itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		adapter = new LightAppGridAdapter(getContext());
		adapter.setApps(items);
		gridView.setAdapter(adapter);
		// The section stays hidden until onItemsLoaded runs, so it does not show as an empty grid
		// while the request is pending.
		setVisibility(View.GONE);
		fadeInAnimation = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		// Overrides the platform fade-in length with 500 ms.
		fadeInAnimation.setDuration(500);
		moreView.setOnClickListener(this);
	}

	private void bindTitle() {
		titleView.setText(menuType.title);
		// Even positions get sort_bj1 and odd positions get sort_bj2; sections 0, 2 and 4 share
		// one drawable and 1 and 3 the other, so neighbouring sections alternate.
		if (position % 2 == 0) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.sort_bj1), null, null, null);
		} else {
			titleView.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.sort_bj2), null, null, null);
		}
	}

	public void loadItems() {
		// Once items has data, later calls send no new request.
		if (items.size() == 0) {
			// Request code 5 is the code SubcategoryHandler matches. The arguments are the menu
			// type's tottype and dettype plus StartupDataHelper.toPercentText(0).
			ApiRequest.requestCached(getContext(), 5, handler, false,
					new Object[] { menuType.tottype, menuType.dettype,
							StartupDataHelper.toPercentText(0) });
		}
	}

	/**
	 * 子分类列表加载回调,只保留前4个并显示
	 */
	final void onItemsLoaded(Object data) {
		// Items are removed from the end of the passed list itself; a reply of 7 apps keeps
		// indices 0 to 3.
		ArrayList<LightApp> content = (ArrayList<LightApp>) data;
		while(content.size()>4) {
			content.remove(content.size()-1);
		}
		items.addAll(content);
		adapter.notifyDataSetChanged();
		// The view is made visible before the fade starts, so the animation is seen.
		setVisibility(View.VISIBLE);
		startAnimation(fadeInAnimation);
	}

	@Override
	public void onClick(View v) {
		// openSubjectPage receives this section's page position.
		if (v.equals(moreView)) {
			dragController.openSubjectPage(position);
		}
	}

}
