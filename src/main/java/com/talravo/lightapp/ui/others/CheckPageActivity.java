/*
 * Runs the installed-app scan screen. onCreate sets a preference flag, binds views through
 * initViews, creates CheckPageHandler and then starts a background thread running
 * InstalledAppsLoader. initViews also starts an endless logo spin and registers
 * FloatingIconAnimator as a pre-draw listener on the root layout. startAnimations runs the
 * collected ValueAnimators, plays one to three coloured background layers depending on the app
 * counts, and posts three runnables to uiHandler. The static MyReceiver records a removed package,
 * and onResume then refills the list with cloud-capable apps only.
 */
package com.talravo.lightapp.ui.others;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.adapter.InstalledAppsAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckPageActivity extends android.support.v4.app.FragmentActivity implements CheckEnterFragment.PageHost{
	
	ListView listView;
	
	TextView numProgressText;
	TextView nowText;
	
	ImageView logoView;
	
	ImageView blueView;
	ImageView greenView;
	ImageView yellowView;
	
	ImageView soundcloudImage;
	ImageView forrstImage;
	ImageView twitterImage;
	ImageView blogImage;
	ImageView kickstarterImage;
	LinearLayout centerTextLayout;
	RelativeLayout rootLayout;

	ObjectAnimator rotateAnim;
	private Animation bgAnim;
	
	TextView networkText;
	
	int scrollCount = 0, pageCount = 0, fromSource;
	
	ArrayList<LightApp> lightApps;
	ArrayList<InstalledApps> installedApps = new ArrayList<InstalledApps>();
	ArrayList<InstalledApps> filteredApps = new ArrayList<InstalledApps>();
	ArrayList<CloudDesktopItem> cloudItems;
	InstalledAppsAdapter adapter;
	
	double progress = 0;
	
	boolean loaded = false;
	
	Thread loadThread = new Thread(new InstalledAppsLoader(this));
	
	/**
	 * uiHandler is created with the field on the thread constructing the activity and carries the
	 * three scan runnables; handler is assigned later, in onCreate.
	 */
	Handler handler, uiHandler = new Handler();
	
	private Runnable frameTask = new ScanProgressRunnable(this);
	
	boolean scanning = false;
	
	private Runnable pollTask = new ScanTextRunnable(this);
	private Runnable tickTask = new AppListRunnable(this);

	CheckEnterFragment networkChecker;
	
	public static CheckPageActivity instance;
	
	List<ValueAnimator> animators;
	
	/**
	 * Static, so the value written by MyReceiver is seen by whichever instance resumes next;
	 * nothing in this class resets it, so every later resume filters again.
	 */
	private static String removedPackage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppPrefs.putBoolean("first_anim_back", true);
		setContentView(R.layout.activity_check_page);
		
		instance = this;
		initViews();
		// The handler is set before the loader thread starts, so it is already in place when that
		// thread runs.
		handler = new CheckPageHandler(this);
		loadThread.start();
		
		adapter = new InstalledAppsAdapter(this);
		adapter.setEditMode(false);
	}

	void startAnimations(int allAppSize) {
		for (ValueAnimator animator : animators)
			animator.start();
		// The two counts pick how many background layers play, and the last test is the negation
		// of the third, so it always holds when reached. Example: 20 installed apps with
		// allAppSize 10 fail the second test (20 is not below 12) and match the third. Blue then
		// runs for 6 s, and green starts 6 s later for another 6 s. Zero allAppSize with fewer
		// than 4 apps plays no layer.
		if (allAppSize==0 && installedApps.size()<4) {
			// no anim
		} else if (installedApps.size()<12  && allAppSize<7) {
			bgAnim.setDuration(12000);
			blueView.startAnimation(bgAnim);
		} else if (installedApps.size()<30  && allAppSize<16) {
			bgAnim.setDuration(6000);
			blueView.startAnimation(bgAnim);
			// A fresh Animation is loaded for each extra layer, so each view gets its own instance
			// and start offset; the field keeps the last one loaded.
			bgAnim = AnimationUtils.loadAnimation(CheckPageActivity.this, R.anim.anim_check_start_bg);
			bgAnim.setFillAfter(true);
			bgAnim.setStartOffset(6000);
			bgAnim.setDuration(6000);
			greenView.startAnimation(bgAnim);
		} else if (installedApps.size()>=30  || allAppSize>=16) {
			bgAnim.setDuration(4000);
			blueView.startAnimation(bgAnim);
			bgAnim = AnimationUtils.loadAnimation(CheckPageActivity.this, R.anim.anim_check_start_bg);
			bgAnim.setFillAfter(true);
			bgAnim.setStartOffset(4000);
			bgAnim.setDuration(4000);
			greenView.startAnimation(bgAnim);
			
			// show yellow
			bgAnim = AnimationUtils.loadAnimation(CheckPageActivity.this, R.anim.anim_check_start_bg);
			bgAnim.setFillAfter(true);
			bgAnim.setDuration(4000);
			bgAnim.setStartOffset(8000);
			yellowView.startAnimation(bgAnim);
		}
		
		uiHandler.postDelayed(frameTask, 100L);
		uiHandler.postDelayed(pollTask, 100L);
		uiHandler.postDelayed(tickTask, 100);
	}
	
	private void initViews(){
		numProgressText = (TextView) findViewById(R.id.check_num_pro);
		nowText = (TextView) findViewById(R.id.check_now);
		logoView = (ImageView) findViewById(R.id.check_logo_imageview);
		listView = (ListView) findViewById(R.id.check_listview);
		blueView = (ImageView) findViewById(R.id.check_blue_view);
		greenView = (ImageView) findViewById(R.id.check_green_view);
		yellowView = (ImageView) findViewById(R.id.check_yellow_view);
		soundcloudImage = (ImageView) findViewById(R.id.check_image_soundcloud);
		forrstImage = (ImageView) findViewById(R.id.check_image_forrst);
		twitterImage = (ImageView) findViewById(R.id.check_image_twitter);
		blogImage = (ImageView) findViewById(R.id.check_image_blog);
		kickstarterImage = (ImageView) findViewById(R.id.check_image_kickstarter);
		centerTextLayout = (LinearLayout) findViewById(R.id.check_linear_center_txt);
		rootLayout = (RelativeLayout) findViewById(R.id.check_relative);
		networkText = (TextView) findViewById(R.id.check_network_txt);
		// Starts empty here; startAnimations starts whatever animators the list holds at that
		// time.
		animators = new ArrayList<ValueAnimator>();
		
		networkChecker = new CheckEnterFragment();
		networkChecker.setHost(CheckPageActivity.this);
		
		fromSource = getIntent().getIntExtra("from", 1);

		bgAnim = AnimationUtils.loadAnimation(CheckPageActivity.this, R.anim.anim_check_start_bg);
		bgAnim.setFillAfter(true);
		
		//loading 转圈动画
       rotateAnim = ObjectAnimator.ofFloat(logoView, "rotation", 0, 359F);
       // One full turn every 2 s at constant speed; a repeat count of -1 is
       // ValueAnimator.INFINITE, so the spin continues until it is cancelled.
       rotateAnim.setDuration(2000);
       rotateAnim.setRepeatCount(-1);
       rotateAnim.setInterpolator(new LinearInterpolator());
       rotateAnim.start();

       addPreDrawListener();
	}

	private void addPreDrawListener() {
		rootLayout.getViewTreeObserver().addOnPreDrawListener(new FloatingIconAnimator(this));
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.check_page, menu);
		return true;
	}

	/**
	 * 关闭了该页面
	 */
	public void closePage() {
		finish();
	}

	public static class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
	    	Log.d("MyReceiver", "监听到:"+intent.getDataString());
	    	// Only ACTION_PACKAGE_REMOVED stores the intent's data string; other actions are only
	    	// logged.
	    	if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				removedPackage = intent.getDataString();
			}
		}
		
	}
	
	/**
	 * Clears and rebuilds filteredApps on each call, keeping only entries with isHaveCloud set;
	 * pkg only appears in the log. The adapter then gets the new list and the view scrolls back to
	 * the top. When installedApps is null, filteredApps is left empty and the adapter is
	 * untouched.
	 */
	public void filterCloudApps(String pkg){
		filteredApps.clear();
		if (installedApps!=null) {
			for (InstalledApps app : installedApps) {
				if (app.isHaveCloud) {
					Log.d("MyReceiver", "appPackage:"+app.appPackage+" ,pkg:"+pkg);
					filteredApps.add(app);
				}
			}
			adapter.setApps(filteredApps);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refilters only after some removal has been received.
		if (removedPackage!=null) {
			filterCloudApps(removedPackage);
		}
		b_2.a("CheckPageActivity");
		b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		b_2.b("CheckPageActivity");
		b_2.a(this);
	}
}
