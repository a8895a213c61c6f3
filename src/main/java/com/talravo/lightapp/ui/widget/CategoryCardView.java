/*
 * Builds a card whose grid shows a random subset of a pool of apps. The constructor inflates the
 * layout and binds the adapter to displayedApps. It then merges the top 12 apps from LightAppDao
 * into the caller's pool by appId and fills displayedApps through refreshDisplay. A tap on the
 * more icon plays a refresh animation, and CardAnimationListener calls refreshDisplay again when
 * that animation ends. displayedApps and context are package-visible so the two listener classes
 * can reach them.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.ui.adapter.LightAppAdapter;

import java.util.ArrayList;
import java.util.Random;

public class CategoryCardView extends LinearLayout implements View.OnClickListener {
	private ArrayList<LightApp> apps = new ArrayList<LightApp>();
	ArrayList<LightApp> displayedApps = new ArrayList<LightApp>();
	private GridView gridView = null;
	private LightAppAdapter adapter = null;
	private TextView titleView;
	private ImageView moreView;
	private Animation refreshAnimation = null;
	Context context;

	public CategoryCardView(Context context, ArrayList<LightApp> apps) {
		super(context);
		this.context = context;
		// The caller's list is kept by reference, so the apps that loadApps appends also appear in
		// the caller's list.
		this.apps = apps;
		initViews();
		setupViews();
		// loadApps must run after setupViews, because refreshDisplay calls
		// adapter.notifyDataSetChanged and adapter is still null before setupViews.
		loadApps();
		// The listener is attached once here, so every later tap on moreView ends in
		// refreshDisplay.
		refreshAnimation = AnimationUtils.loadAnimation(context,
				R.anim.refresh_ani);
		refreshAnimation.setAnimationListener(new CardAnimationListener(this));
	}

	private void initViews() {
		inflate(getContext(), R.layout.category_card, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		gridView = (GridView) findViewById(R.id.category_gridview);
		titleView = (TextView) findViewById(R.id.category_card_title);
		moreView = (ImageView) findViewById(R.id.category_card_more);
	}

	private void setupViews() {
		titleView.setText("猜你喜欢");
		moreView.setOnClickListener(this);
		adapter = new LightAppAdapter(getContext());
		adapter.setApps(displayedApps);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new CardItemClickListener(this));
	}

	private void loadApps() {
		// Only apps whose appId is not already in the pool are appended, and the check also covers
		// apps added earlier in this loop. For example, with A and B in the pool and a top list of
		// A, C, C, only one C is added.
		ArrayList<LightApp> apps = LightAppDao.getTopApps(12);
		for (int i = 0; i < apps.size(); i++) {
			if (!containsApp(apps.get(i))) {
				this.apps.add(apps.get(i));
			}
		}
		refreshDisplay();
	}

	/**
	 * Clears and refills the same displayedApps object rather than replacing it, then notifies the
	 * adapter. The apps are added in the order pickRandomApps drew their indices.
	 */
	final void refreshDisplay() {
		ArrayList<Integer> index = pickRandomApps();
		displayedApps.clear();
		for (int i = 0; i < index.size(); i++) {
			displayedApps.add(apps.get(index.get(i)));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns 8 distinct values from nextInt(size - 1), i.e. 0 to size - 2, or all size - 1 of
	 * them when apps has fewer than 9 entries.
	 */
	private ArrayList<Integer> pickRandomApps() {
		ArrayList<Integer> content = new ArrayList<Integer>();
		int max = apps.size() - 1;
		// An empty pool gives max -1 and one app gives max 0, so the target is zero or less, the
		// loop never runs and nextInt never gets a bound below 1.
		while (content.size() < Math.min(8, max)) {
			// Repeated values are dropped by the contains check, so the loop keeps drawing until
			// the target count of distinct indices is reached.
			int id = new Random().nextInt(max);
			if (!content.contains(id)) {
				content.add(id);
			}
		}
		return content;
	}

	private boolean containsApp(LightApp inputapp) {
		boolean has = false;
		for (LightApp app : apps) {
			// Two apps match on appId alone; no other field is compared.
			if (app.appId.equals(inputapp.appId)) {
				has = true;
				break;
			}
		}
		return has;
	}

	@Override
	public void onClick(View v) {
		// Only moreView registers this listener, so a click starts the animation and the grid
		// changes when it ends.
		moreView.startAnimation(refreshAnimation);
	}
}
