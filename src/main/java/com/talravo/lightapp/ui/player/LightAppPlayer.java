/*
 * Runs a light app's web pages inside a swipeable pager, with a loading splash, a drop-down menu,
 * sharing and a prompt to uninstall a matching native app. onCreate resolves the app to play from
 * the intent and builds a single PlayerFragment page. handleRecommendMessage later rebuilds the
 * page list from recommended apps, keeping the page whose URL matches the current one first. Back
 * handling first walks the current page's URL history, then a task stack of earlier apps, and
 * finishes when both are spent. mainHandler carries delayed messages, keyed by what codes, that
 * several methods queue and cancel; appStateMap keeps per-URL states that back navigation reads
 * later.
 */
package com.talravo.lightapp.ui.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.config.ConfigManager;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.GeneralItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.LightAppTaskObject;
import com.talravo.lightapp.bean.NativeAppItem;
import com.talravo.lightapp.bean.RecommendLightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.util.AppIdRegistry;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShareHelper;
import com.talravo.lightapp.util.ShortcutHelper;
import com.talravo.lightapp.util.TaskQueue;
import com.talravo.lightapp.ui.adapter.PlayerPagerAdapter;
import com.talravo.lightapp.ui.entry.SplashActivity;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.widget.PlayerViewPager;
import com.talravo.lightapp.ui.widget.PopHintAnimView;
import com.talravo.lightapp.ui.widget.RecomCorrelationView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that hosts the player pages and also serves as their ViewPagerProvider, handing each
 * fragment the pager through getViewPager.
 */
public class LightAppPlayer extends android.support.v4.app.FragmentActivity implements View.OnClickListener,View.OnTouchListener,PlayerFragment.ViewPagerProvider{
	
	// 背景光圈效果
	private ImageView haloImage;
	// 慢慢家Logo
	private ImageView manmanLogoImage;
	// 应用图标
	private ImageView appLogoImage;
	// APP名称
	private TextView appNameText;
	// Logo旋转动画
	private ObjectAnimator logoRotateAnim;
	// 加载效果圆点
	ImageView pointTwoImage;
	// 加载效果圆点
	ImageView pointThreeImage;
	
	// 是否从广告打开
	private boolean fromAds;
	
	/**
	 * Parts of the hint popup; showNotifyHint builds them once and reuses them while hintPopup
	 * stays non-null.
	 */
	private PopHintAnimView hintPopView;
	RelativeLayout hintPopContainer;
	ImageView hintPopImage;
	ImageView hintPopArrow;
	TranslateAnimation hintTranslateAnim;
	private ImageView hintPopTouchBg;

	/**
	 * Recommendation button whose text is the number of recommended apps; it is hidden while a
	 * panel or the hint is open and while an app check is pending.
	 */
	TextView commandAppButton;
	
	ImageView popChooseImage;
	private boolean initialFlag = true;
	
	ImageView hintScrollTouchView;
	
	private LinearLayout controlLayout;
	private ImageView playerControlImage;
	
	// WebView容器
	private FrameLayout webviewContainer;
	
	RelativeLayout firstLoadLayout;
	
	private LinearLayout menuBar;
	private LinearLayout exitButton;
	private LinearLayout backLayout;
	private LinearLayout refreshButton;
	private LinearLayout shareButton;

	private ImageView commandIconOne;
	private ImageView commandIconTwo;
	private ImageView commandIconThree;
	
	LinearLayout commandImgOne;
	LinearLayout commandImgTwo;
	LinearLayout commandImgThree;
	
	/**
	 * Reset to 0 each time a non-empty recommendation set is applied.
	 */
	int recommendIndex;
	
	private String appId;
	/**
	 * The app resolved at launch. The currentApp() method instead returns the app on the visible
	 * pager page, and the two differ once recommendations or task replacement change the pages.
	 */
	LightApp currentApp;
	private String appUrl;
	
	private GeneralItem generalItem;
	/**
	 * URL seen on the previous back press; handleBackPress compares it with the web view's current
	 * URL to spot a first page that did not move.
	 */
	private String lastUrl;
	/**
	 * Starts empty; the step back to the nearest http entry in handleBackPress runs only once this
	 * is non-empty.
	 */
	private String lastHttpUrl="";
	
	private WebView webView;
	/**
	 * Reassigned to the current page's history on every back press; onKeyDown and onTouch read
	 * whatever list the last back press left here.
	 */
	private ArrayList<String> urlHistory = new ArrayList<String>();
	private ArrayList<String> historyBackup = new ArrayList<String>();
	
	private PlayerChromeClient fileChooser;
	/**
	 * Incremented only in onKeyDown and onTouch and never reset in this class, so the http URL
	 * capture in those two methods runs only on the first back key or touch.
	 */
	int backPressCount = 0;

	// 提示用户卸载本地应用的弹窗
	private PopupWindow cloudAppPopup;
	private ImageView cloudAppPopBg;
	private TextView dialogContentText;
	private LinearLayout unstallButton;
	private	LinearLayout	againUseButton;
	
	private TextView prePopText;

	// 要卸载的本地应用包名
	String pkgName;
	/**
	 * Request code for the uninstall screen; onActivityResult acts only on code 100, so this
	 * result passes through unhandled there.
	 */
	private int requestCode = 80;

	// 记录已提示过卸载的应用
	private SharedPreferences dialogPrefs = null;
	/**
	 * Counts taps on the keep-using button; the second tap marks the app instead of queuing
	 * another reminder.
	 */
	private int againUseCount = 0;
	private Boolean orientationLocked = false;

	// 管理fragment用
	ArrayList<PlayerFragment> playerFragments = new ArrayList<PlayerFragment>();
	/**
	 * Staging list used while handleRecommendMessage rebuilds the pages; it is emptied once its
	 * contents are copied into playerFragments.
	 */
	private ArrayList<PlayerFragment> pendingFragments = new ArrayList<PlayerFragment>();

	/**
	 * Data source of the recommendation panel, refilled from each non-empty recommendation set in
	 * its reordered order.
	 */
	ArrayList<LightApp> recommendList = new ArrayList<LightApp>();

	private PlayerPagerAdapter pagerAdapter;
	PlayerViewPager playerViewPager;
	private boolean hasShownFirst;
	RecommendLightApp recommendData;
	/**
	 * Set once a non-empty recommendation set has been applied and never cleared here;
	 * hasRecommend reports it.
	 */
	boolean hasRecommendData;
	boolean stateFlag;
	int recommendGroup = 0;

	private int currentPage = 0;
	
	// 丸子切换应用
	private RecomCorrelationView recomCorrelationView;
	PopupWindow recomTabPopup;
	PopupWindow playerMenuPopup;

	private int selectedIndex=-1;
	/**
	 * State per app URL: 1 marks the recommended app matching the current page, 2 means the
	 * recommendation set was empty, 3 means an app check was scheduled after a task replaced the
	 * page.
	 */
	HashMap<String, Integer> appStateMap = new HashMap<String, Integer>();
	/**
	 * True until showCommandAnimation runs; handleRecommendMessage only plays that animation while
	 * this is still true.
	 */
	private boolean showNotifyHint = true;

	private ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);

	LightApp pendingApp;
	// 管理丸子页面跳转
	TaskQueue taskStack;
	/**
	 * Receives the delayed what codes queued here (1, 8, 113, 999) and the share request result;
	 * fragments get it as their activity handler.
	 */
	Handler mainHandler = new PlayerHandler(this);
	
	/**
	 * Receives 110 on a change to landscape and 120 on a change to portrait.
	 */
	Handler configHandler = new PlayerLayoutHandler(this);
	
	private Toast toast = null;
	private LinearLayout addToDeskButton;
	private LinearLayout openBrowserButton;
	
	PopupWindow hintPopup = null;

	private View hintView = null;

	Handler actionHandler=new HintAnimationHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_player);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// Per-app flags, keyed by app id, recording that the uninstall prompt has been dealt with.
		dialogPrefs = MyApplication.appContext.getSharedPreferences("lightapp_dialog_state", Context.MODE_PRIVATE);
		
		appId = intent.getStringExtra("appid");

		fromAds = intent.getBooleanExtra("isads", false);

		// A GeneralItem supplies both the URL and the app, but a non-empty appid below overrides
		// both.
		generalItem = (GeneralItem)intent.getSerializableExtra("GeneralApp");

		if (generalItem != null) {
			appUrl = generalItem.url;
			currentApp = generalItem.lightApp;
		}
		
		// The app id takes precedence: a local record supplies the app and its URL.
		if (!TextUtils.isEmpty(appId)) {
			currentApp = DbAccess.getApp(appId);			
			if (currentApp != null) {
				appUrl = currentApp.appUrl;
			} else {
				// 本地不存在该应用时，使用服务器的访问地址
				appUrl = String.format(ConfigManager.serverUrl("http://webapi.lightapp.example/LightAppSystem/main/VisitLgtUrl.jsp?id=%s"),appId);
				// With no local record, a minimal app holding only the id and the server visit URL
				// stands in, so later code can still read currentApp.appId and appUrl.
				currentApp = new LightApp();
				currentApp.appId = appId;
				currentApp.appUrl = appUrl;
			}
		}

		// Last fallback: a serialized app passed under "app".
		if (currentApp == null) {
			currentApp = (LightApp) intent.getSerializableExtra("app");
			if(currentApp != null){
				appUrl = currentApp.appUrl;
			}
		}

		// No launch source produced an app; finishing here matters because initViews reads
		// currentApp.appName and appIcon.
		if (currentApp == null) {
			finish();
			return;
		}
		
		// Fills pkgName, which the uninstall button needs, before any reminder can fire.
		loadPackageName();
		String from = intent.getStringExtra("play_from");
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("play_from", from);
		eventParams.put("play_category", String.valueOf(currentApp.category));
		
		com.c.a.b_2.a(this, "view_play", eventParams);
		//判断启动时该应用是否已被标记
		if(!isAppDismissed()){
			// Unless the app is already marked, queues a what=1 message for one minute (60000 ms)
			// later; cancelling once queues it again after five minutes, and onDestroy removes any
			// still pending.
			Message msg = mainHandler.obtainMessage();		
			msg.what = 1;
			mainHandler.sendMessageDelayed(msg, 60000);			
		}
		
		commandAppButton = (TextView) findViewById(R.id.command_app_button);
		commandAppButton.setOnClickListener(this);
		commandAppButton.setOnTouchListener(new PlayerSwipeListener(this));
		initViews();

		// The task stack only exists after initViews, so pushPageTask, handleBackPress and
		// popTaskOrFinish must not run before onCreate ends.
		taskStack = new TaskQueue();
		
		startLogoAnimations();
		CommonUtils.reportEvent(this, "open_cloud_app");
	}

	private void initViews() {
		
		playerViewPager = (PlayerViewPager) findViewById(R.id.player_view_pager);
		firstLoadLayout = (RelativeLayout) findViewById(R.id.light_player_first_load_rl);
		haloImage = (ImageView) findViewById(R.id.light_player_halo_image);
		manmanLogoImage = (ImageView) findViewById(R.id.light_player_manman_logo_image);
		appLogoImage = (ImageView) findViewById(R.id.light_player_app_logo_image);
		appNameText = (TextView) findViewById(R.id.light_player_app_name_txt);
		appNameText.setText(currentApp.appName);
		ImageUtils.display(currentApp.appIcon,appLogoImage);
		pointTwoImage = (ImageView) findViewById(R.id.light_player_point_two_image);
		pointThreeImage = (ImageView) findViewById(R.id.light_player_point_three_image);
		popChooseImage=(ImageView) findViewById(R.id.pop_choose_predit);
		popChooseImage.setOnClickListener(this);
		
		controlLayout = (LinearLayout) findViewById(R.id.player_control);
		playerControlImage = (ImageView) findViewById(R.id.player_control_image);
		
		menuBar = (LinearLayout) findViewById(R.id.player_menu_bar_linear);
		exitButton = (LinearLayout) findViewById(R.id.player_exit);
		backLayout = (LinearLayout) findViewById(R.id.player_back);
		refreshButton = (LinearLayout) findViewById(R.id.player_refresh);
		shareButton = (LinearLayout) findViewById(R.id.player_share);
		cloudAppPopBg = (ImageView) findViewById(R.id.cloud_app_pop_bg);
		prePopText = (TextView) findViewById(R.id.play_pre_pop);
		controlLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		webviewContainer = (FrameLayout) findViewById(R.id.webview_container);
		// The first page is always at position 0; recommended pages take positions from 1 upward.
		int pagerPosition = 0;
		PlayerFragment playerFragment = new PlayerFragment();
		Bundle playerArgs = new Bundle();
		// The first page's arguments follow the same precedence as onCreate: app id, then
		// GeneralApp, then the serialized app.
		if (appId != null) {
			playerArgs.putString("appid", appId);
		} else if (generalItem != null) {
			playerArgs.putSerializable("GeneralApp",generalItem);
		} else if(currentApp != null){
			playerArgs.putSerializable("app", currentApp);
		}
		
		hintScrollTouchView = (ImageView) findViewById(R.id.hint_scroll_touch_view);
		
		playerFragment.setArguments(playerArgs);
		playerFragment.setPagerProvider(this);
		playerFragment.setActivityHandler(mainHandler);
		playerFragment.setPosition(pagerPosition);
		// The launch page is marked unselected; pages built from recommendations are marked
		// selected.
		playerFragment.setSelected(false);
		playerFragments.add(playerFragment);
		pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager(), this, playerFragments);
		playerViewPager.setAdapter(pagerAdapter);
		// Paging and touch interception stay off until handleRecommendMessage decides whether
		// there is more than one page.
		playerViewPager.setScrollable(false);
		playerViewPager.setOnIntercept(false);
		playerViewPager.setOnPageChangeListener(pageChangeListener);

		// The pager is told whether the screen is portrait; onConfigurationChanged keeps this in
		// step on rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			playerViewPager.setIsHeight(true);
		} else {
			playerViewPager.setIsHeight(false);
		}
		
		// 设置菜单的显示
		initPlayerMenu();
		startLogoAnimations();
	}	
	
	/**
	 * Slides the three recommendation bubbles up and to the left one after another; recommendData
	 * must already be set.
	 */
	public void showCommandAnimation(){
		showNotifyHint=false;
		commandImgOne = (LinearLayout)findViewById(R.id.command_aimg_one);
		commandImgTwo = (LinearLayout)findViewById(R.id.command_aimg_two);
		commandImgThree = (LinearLayout)findViewById(R.id.command_aimg_three);
		commandIconOne = (ImageView)findViewById(R.id.command_icon_one);
		commandIconTwo = (ImageView)findViewById(R.id.command_icon_two);
		commandIconThree = (ImageView)findViewById(R.id.command_icon_three);
		// Only three icon views exist, so at most the first three recommended apps get icons, and
		// an app with a null or empty icon keeps the view's default image.
		ImageView[] icons ={commandIconOne,commandIconTwo,commandIconThree};
		// 其中的相关推荐应用可能没有图标
		if(recommendData.recommendLightAp!=null&&recommendData.recommendLightAp.size()>0){
			for(int icon=0;icon<recommendData.recommendLightAp.size()&&icon<3;icon++){
				String appIcon = recommendData.recommendLightAp.get(icon).appIcon;
				if(appIcon!=null&&!appIcon.equals(""))
				ImageUtils.display(appIcon, icons[icon]);
			}
		}
		
		// Size 0 with UNSPECIFIED lets each bubble measure at its natural size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		commandImgOne.measure(w, h);
		commandImgTwo.measure(w, h);
		commandImgThree.measure(w, h);
		commandImgOne.getMeasuredWidth();
		commandImgTwo.getMeasuredWidth();
		commandImgThree.getMeasuredWidth();

		AnimatorSet firstAnimatorSet = new AnimatorSet();
		// Every bubble moves by the same offset, 100 dp left and 40 dp up.
		ObjectAnimator animOneX= ObjectAnimator.ofFloat(commandImgOne, "translationX", -CommonUtils.dipToPx(this, 100));
		ObjectAnimator animOneY= ObjectAnimator.ofFloat(commandImgOne, "translationY", -CommonUtils.dipToPx(this, 40));
		ObjectAnimator animTwoX= ObjectAnimator.ofFloat(commandImgTwo, "translationX", -CommonUtils.dipToPx(this, 100));
		ObjectAnimator animTwoY= ObjectAnimator.ofFloat(commandImgTwo, "translationY", -CommonUtils.dipToPx(this, 40));
		ObjectAnimator animThreeX= ObjectAnimator.ofFloat(commandImgThree, "translationX", -CommonUtils.dipToPx(this, 100));
		ObjectAnimator animThreeY= ObjectAnimator.ofFloat(commandImgThree, "translationY", -CommonUtils.dipToPx(this, 40));
		
		animOneX.setDuration(200);
		animTwoX.setDuration(100);
		animThreeX.setDuration(100);
		firstAnimatorSet.play(animOneX).with(animOneY);
		firstAnimatorSet.play(animOneX).before(animTwoX);
		firstAnimatorSet.play(animTwoX).with(animTwoY);
		firstAnimatorSet.play(animThreeX).with(animThreeY);
		firstAnimatorSet.play(animTwoX).before(animThreeX);
		// Duration on an AnimatorSet applies to each child, so each step runs 400 ms and the three
		// chained steps take about 1200 ms.
		firstAnimatorSet.setDuration(400);
		firstAnimatorSet.start();
		firstAnimatorSet.addListener(new SlideInAnimatorListener(this));
	}
	
	/**
	 * If the activity is reused for a different app id, it starts a fresh player for that id and
	 * finishes this one; the same id, or none, keeps the current page, though the appId field is
	 * overwritten either way.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		appId = intent.getStringExtra("appid");
		String from = intent.getStringExtra("play_from");
		//生成新的LightAppPlayer界面，finish当前的
		if(currentApp!=null&&appId!=null&&!appId.equals(currentApp.appId)){
			Intent newIntent = new Intent(this, LightAppPlayer.class);
			newIntent.putExtra("play_from", from);
			newIntent.putExtra("appid", appId);
			startActivity(newIntent);
			finish();
		}
	}

	/**
	 * 执行光圈闪烁、慢慢家Logo旋转与圆点动画
	 */
	private void startLogoAnimations() {
		// The halo fades from full to half opacity and back, 700 ms each way, and the set is
		// handed to its listener.
		final ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(haloImage, "alpha", 1.0f, 0.5f);
		final ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(haloImage, "alpha", 0.5f, 1.0f);
		scaleXUp.setDuration(700);
		scaleXDown.setDuration(700);

		final AnimatorSet animator = new AnimatorSet();
		animator.play(scaleXUp).before(scaleXDown);
		animator.setDuration(1400);
		animator.start();

		animator.addListener(new LoopAnimatorListener(this, animator));

		// The two dots fade in one after the other, 300 ms each, with their own listeners.
		final ObjectAnimator alphaTwo = ObjectAnimator.ofFloat(pointTwoImage, "alpha", 0.0f, 1.0f);
		final ObjectAnimator alphaThree = ObjectAnimator.ofFloat(pointThreeImage, "alpha", 0.0f, 1.0f);

		alphaTwo.setDuration(300);
		alphaTwo.addListener(new PointFadeListener(this));
		alphaThree.setDuration(300);
		alphaThree.addListener(new FadeAnimatorListener(this));

		final AnimatorSet threeAnimator = new AnimatorSet();
		threeAnimator.play(alphaTwo).before(alphaThree);
		threeAnimator.setDuration(600);
		threeAnimator.start();

		threeAnimator.addListener(new AnimationRestartListener(this, threeAnimator));
		// 慢慢家图像动画
		logoRotateAnim = ObjectAnimator.ofFloat(manmanLogoImage, "rotation", 0.0f, 359.0f);
		// One turn takes 800 ms; a repeat count of -1 repeats without end, and the linear
		// interpolator keeps the speed even across repeats.
		logoRotateAnim.setDuration(800);
		logoRotateAnim.setRepeatCount(-1);
		logoRotateAnim.setInterpolator(new LinearInterpolator());
		logoRotateAnim.start();
		
		// Queues what=999 three seconds after the splash animations start.
		Message delayMsg = new Message();
		delayMsg.what = 999;
		mainHandler.sendMessageDelayed(delayMsg, 3000);
	}

	/**
	 * Pushes the app on page msg.arg1 onto the task stack, tagged with the current recommendation
	 * group; arg1 must be a valid index into playerFragments, and removeApp runs for the same app
	 * before the push.
	 */
	void pushPageTask(Message msg) {
			int page = msg.arg1;
			PlayerFragment playerFragment = playerFragments.get(page);
			LightAppTaskObject task = new LightAppTaskObject();
			if(recommendData !=null)
			task.group=recommendData.group;
			task.lightApp = playerFragment.getApp();
			
			taskStack.removeApp(task.lightApp);
			taskStack.push(task);
	}
	
	/**
	 * Returns the top task and removes it from the stack.
	 */
	private LightAppTaskObject popTask(){
		LightAppTaskObject task = taskStack.peek();
		    taskStack.pop();
		return task;
	}
	
	/**
	 * Drops every pending what=8 check, looping until none remain, and lets the pager scroll
	 * again; it runs on each key press and in onDestroy.
	 */
	final void resetScrollState(){
		while(mainHandler.hasMessages(8))
			mainHandler.removeMessages(8);
		playerViewPager.setScrollable(true);
	}
	
	/**
	 * Hides the button, locks the pager, and after three seconds sends what=8 with the current
	 * page's app and position. The map key is the URL plus "", so a null appUrl is stored under
	 * "null".
	 */
	private void scheduleAppCheck(){
		hideCommandButton();
		Message checkMsg = new Message();
		checkMsg.what = 8;
		checkMsg.obj = currentApp();
		checkMsg.arg1 = currentFragmentPosition();
		mainHandler.sendMessageDelayed(checkMsg, 3000);
		appStateMap.put(currentApp().appUrl+"", 3);
	}
	
	/**
	 * Applies a recommendation set from msg.obj, which must be a RecommendLightApp with a non-null
	 * list. A non-empty set rebuilds the pages around the current one; an empty set only records
	 * state 2.
	 */
	void handleRecommendMessage(Message msg){
		if(recommendData!=null&&recommendData.recommendLightAp.size() >0){
			LightAppTaskObject task = new LightAppTaskObject();
			task.lightApp = recommendData.getRecommendLightAp().get(
					currentFragmentPosition());
			task.group= recommendGroup;
		}
		RecommendLightApp tempRecommend = (RecommendLightApp)msg.obj;
		if(tempRecommend.recommendLightAp.size() > 0){
			// Paging stays off while the page list is rebuilt.
			if (playerViewPager.getScrollable()) {
				playerViewPager.setScrollable(false);
			}
			recommendData = tempRecommend;
			recommendIndex = 0;
			recommendGroup = recommendData.group;
			
			if (playerFragments.size() > 0) {
				// The visible page is kept and becomes page 0 of the rebuilt list.
				PlayerFragment firstFragment = playerFragments.get(playerViewPager.getCurrentItem());
				String leftUrl = firstFragment.getWebView().getUrl();
				ArrayList<LightApp> recomApps = tempRecommend.recommendLightAp;
				boolean isTheSame=false;
				// 把与当前页面地址相同的推荐应用移到首位
				int a=0;
				// Index 0 is checked too, and an entry already at index 0 stays in place. Only
				// the first match is moved to the front.
				for(int i = recomApps.size() - 1; i >= a; i--){
					// Example: recommendations [A, B, C] where C's URL equals the page URL; the
					// scan from the end matches at index 2 and the list becomes [C, A, B].
					LightApp lightApp = recomApps.get(i);
					if (lightApp.appUrl.equals(leftUrl)) {
						recomApps.remove(i);
						recomApps.add(0, lightApp);
						isTheSame = true;
						break;
					}
				}
				// 推荐列表中不含当前页面
				if (!isTheSame) {
					// No recommendation matches the page, so nothing is rebuilt; the early return
					// also skips the scrolling and intercept settings at the end of this method.
					if (playerFragments.size() > 1) {
						commandAppButton.setVisibility(View.VISIBLE);
					}
					return;
				}
				
				// The matched app now shown on page 0 gets state 1, which handleBackPress looks
				// for later.
				appStateMap.put(recomApps.get(0).appUrl, 1);
				// The first matching set leaves page 0 as it is; later sets load the matched app
				// into it through replaceApp.
				if(!hasShownFirst){
					hasShownFirst=true;
				}else{
					firstFragment.replaceApp(recomApps.get(0));
				}
				
				firstFragment.setActivityHandler(mainHandler);
				firstFragment.setPosition(0);
				firstFragment.setSelected(false);
				pendingFragments.add(firstFragment);
			}
			
			// 处理云应用的相关推荐情况
			for (int i = 1; i <tempRecommend.recommendLightAp.size(); i++) {
				// Starts at 1 because index 0 is the reused page; each further recommended app
				// gets a new page whose position equals its list index.
				PlayerFragment fragment = new PlayerFragment();
				Bundle args = new Bundle();
				args.putSerializable("app", recommendData.recommendLightAp.get(i));
				fragment.setArguments(args);
				fragment.setPosition(i);
				fragment.setSelected(true);
				fragment.setActivityHandler(mainHandler);
				fragment.setPagerProvider(this);
				pendingFragments.add(fragment);
			}

			// The shared page list is swapped in place before the adapter is refreshed, so the
			// pager never sees a half-built list.
			playerFragments.clear();
			playerFragments.addAll(pendingFragments);
			pendingFragments.clear();
			hasRecommendData=true;
			// On page 0 a data-change notice is enough; on any other page the adapter is bound
			// again.
			if (playerViewPager.getCurrentItem() == 0) {
				try {
					pagerAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				playerViewPager.setAdapter(pagerAdapter);
			}
			
			// recomApps and tempRecommend.recommendLightAp are the same list, so the panel
			// receives the reordered order.
			recommendList.clear();
			recommendList.addAll(tempRecommend.recommendLightAp);
			showRecomTab();
			
			// 相关推荐面板和提示弹窗都没有展开时，显示推荐小圆点
			if (recomTabPopup != null && hintPopup != null) {
				// The button is shown only when neither the panel nor the hint is open; if either
				// popup has not been built yet, it is shown.
				if (!recomTabPopup.isShowing() && !hintPopup.isShowing()) {
					commandAppButton.setVisibility(View.VISIBLE);
				}
			} else {
				commandAppButton.setVisibility(View.VISIBLE);
			}
			// Example: five recommended apps give the text "5".
			commandAppButton.setText(""+tempRecommend.recommendLightAp.size());

			// 左上丸子图标提示
			if(!AppPrefs.getBoolean("my_notify_pop", false)){
				// The first time ever, the hint popup appears and sets the preference itself;
				// after that, the bubble animation plays once per activity while showNotifyHint is
				// still true.
				showNotifyHint();
			}else{
				if(showNotifyHint){
					showCommandAnimation();
				}
			}
		}else{
			// An empty set marks the current page's URL with state 2.
			appStateMap.put(currentApp().appUrl,2);
			if(playerFragments.size() > 1)
				commandAppButton.setVisibility(View.VISIBLE);
		}

		// Paging is re-enabled, but the pager intercepts swipes only when there is more than one
		// page.
		playerViewPager.setScrollable(true);
		if (playerFragments.size() > 1) {
			playerViewPager.setOnIntercept(true);
		} else {
			playerViewPager.setOnIntercept(false);
		}
	}
	
	/**
	 * True once any non-empty recommendation set has been applied.
	 */
	public boolean hasRecommend(){
		boolean ret = false;
		if(hasRecommendData)
			ret = true;
		return ret;
	}
	
	/**
	 * Collapses the pager to a single page that loads the task's app at position 0 with a cleared
	 * last-page URL, then schedules the what=8 check through scheduleAppCheck.
	 */
	public void replaceCurrentApp(LightAppTaskObject task){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		playerFragment.replaceApp(task.lightApp);
		playerFragment.setLastPageUrl("");
		playerFragment.setActivityHandler(mainHandler);
		playerFragment.setPosition(0);
		playerFragment.setSelected(false);
		playerFragments.clear();
		playerFragments.add(playerFragment);
		playerViewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		scheduleAppCheck();
	}

	/**
	 * Builds the uninstall prompt on first use, naming the launch app rather than the page's app,
	 * and reuses it until a back press or touch sets it to null. It is not focusable and sits
	 * centered over the current web view.
	 */
	final void showCloudAppPopup() {
		if(cloudAppPopup == null){
			cloudAppPopBg.setVisibility(View.VISIBLE);
			View layout = LayoutInflater.from(this).inflate(R.layout.cloudapp_popup_view, null);
			cloudAppPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cloudAppPopup.setFocusable(false);
			cloudAppPopup.update();
			cloudAppPopup.setOutsideTouchable(false);
			cloudAppPopup.setAnimationStyle(R.style.dialogWindowAnim);
			dialogContentText = (TextView) layout.findViewById(R.id.dialog_content);
			dialogContentText.setText("卸载本地" + currentApp.appName + "\n从满满打开更省手机空间哦");
			unstallButton = (LinearLayout) layout.findViewById(R.id.btn_unstallApp);
			againUseButton = (LinearLayout) layout.findViewById(R.id.btn_againUse);
			unstallButton.setOnClickListener(this);
			againUseButton.setOnClickListener(this);
		}
		cloudAppPopup.showAtLocation(currentWebView(),Gravity.CENTER, 0, 0);
	}

	/**
	 * Updates the pager's orientation flag and sends 110 for landscape or 120 for portrait to
	 * configHandler; any exception is swallowed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				playerViewPager.setIsHeight(false);
				Message msga = new Message();
				msga.what = 110;
				configHandler.sendMessage(msga);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				playerViewPager.setIsHeight(true);
				Message msgb = new Message();
				msgb.what = 120;
				configHandler.sendMessage(msgb);
			}

		} catch (Exception e) { }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The landscape lock is requested before super.onResume, so the activity resumes in the
		// forced orientation.
		lockLandscapeIfNeeded();
		super.onResume();
		com.c.a.b_2.a("LightAppPlayer");
		com.c.a.b_2.b(this);
	}

	private void lockLandscapeIfNeeded() {
		// App ids in the registry are forced to landscape; the orientation check avoids requesting
		// it again on every resume.
		if(AppIdRegistry.getInstance().getAppIds().contains(currentApp.appId) && getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);				
			orientationLocked = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b_2.b("LightAppPlayer");
		com.c.a.b_2.a(this);
	}

	/**
	 * The recommendation button case falls through into closing the menu; each other case handles
	 * one button of the screen, the prompt or the menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.command_app_button:
			if (recommendList != null) {
				showRecomPopup(v);
			}
			// 继续执行下一分支，关闭菜单
		case R.id.pop_choose_predit:
			if(playerMenuPopup!=null)
				playerMenuPopup.dismiss();
			break;
		case R.id.btn_againUse:
			// 取消卸载应用，第二次取消后标记该应用
			cloudAppPopup.dismiss();
			// Without hiding this dim layer it would stay over the page after the prompt closes.
			cloudAppPopBg.setVisibility(View.GONE);
			Message delayMsg = mainHandler.obtainMessage();				
			delayMsg.what = 1;
			// Example: the first cancel makes the count 1 and queues the reminder again in 300000
			// ms (five minutes); the second makes it 2 and marks the app, so no reminder is
			// queued.
			againUseCount++;
			if(againUseCount == 2){
				markAppDismissed();
			}else{
				mainHandler.sendMessageDelayed(delayMsg, 300000);
			}
			break;
		case R.id.btn_unstallApp:			
			// Builds a "package:" URI from pkgName and opens the system uninstall screen with
			// ACTION_DELETE, then marks the app so onCreate stops scheduling the reminder.
			Uri packageUrl = Uri.parse("package:"+pkgName);
			Intent uninstallIntent = new Intent();
			uninstallIntent.setAction(Intent.ACTION_DELETE);
			uninstallIntent.setData(packageUrl);
			startActivityForResult(uninstallIntent, requestCode);
			cloudAppPopup.dismiss();
			markAppDismissed();
			break;
		case R.id.player_back:
			handleBackPress();
			break;
		case R.id.player_exit:
			// A player opened from an ad returns to MainActivity with from=1 before finishing.
			if (fromAds) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.player_refresh:
			// 刷新当前页面
			currentWebView().reload();
			break;
		case R.id.player_share:
			shareCurrentApp();
			break;
		case R.id.player_control:
			// 弹出下拉菜单
			if(playerMenuPopup!=null){
				// The menu drops below the control bar, offset by one thirty-second of the bar's
				// height.
				playerMenuPopup.showAsDropDown(controlLayout,0,controlLayout.getHeight()/32);
				popChooseImage.setVisibility(View.VISIBLE);
			}				
			break;
		case R.id.player_open_browser:
			openInBrowser();		
			if(playerMenuPopup!=null)
				playerMenuPopup.dismiss();
			break;
		case R.id.player_add_to_desk:
			addToDesktop();
			CommonUtils.reportEvent(this, "move_to_disktop");
			if(playerMenuPopup!=null)
				playerMenuPopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void addToDesktop(){
		// Saves the visible page's app, not the launch app, with type 1 and a callback bound to
		// this activity.
		ShortcutHelper.saveAppAndRun(1, currentApp(), new FavoriteCallback(this));
	}
	
	// 弹出相关推荐应用的切换面板
	void showRecomPopup(View stateView) {
		// The button hides while the panel is open. The panel's top is placed 50 dp above the
		// button's on-screen y, and gravity 0 makes the coordinates absolute.
		commandAppButton.setVisibility(View.GONE);

		int[] pos = new int[2];
		stateView.getLocationOnScreen(pos);

		if (recomTabPopup != null) {
			recomTabPopup.showAtLocation(stateView, 0, 0, pos[1] - CommonUtils.dipToPx(this, 50));
		}
		// Keeps the panel's selection on the page currently shown.
		if(recomCorrelationView!=null&&playerViewPager!=null)
		recomCorrelationView.setViewPagerNum(playerViewPager.getCurrentItem());
	}

	/**
	 * Builds the focusable, outside-dismissable panel once; later calls only hand it the refreshed
	 * list and current selection.
	 */
	private void showRecomTab() {
		if (recomTabPopup == null) {
			View layout = LayoutInflater.from(this).inflate(R.layout.command_app_tab, null);
			recomCorrelationView = (RecomCorrelationView) layout.findViewById(R.id.recommand_tab_view);
			recomCorrelationView.setDataSource(recommendList);
			// 选中当前页面对应的应用
			recomCorrelationView.setSelected(playerViewPager.getCurrentItem());
			recomCorrelationView.setOnRecomMenuChangedListener(new RecommendClickListener(this));

			recomTabPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			recomTabPopup.setFocusable(true);
			recomTabPopup.update();
			recomTabPopup.setOutsideTouchable(true);
			recomTabPopup.setBackgroundDrawable(new BitmapDrawable());
			recomTabPopup.setAnimationStyle(R.style.dialogPlayerAnim);
			recomTabPopup.setOnDismissListener(new MenuDismissListener(this));
		}else {
			if (recomCorrelationView != null) {
				recomCorrelationView.setDataSource(recommendList);
				recomCorrelationView.setSelected(playerViewPager.getCurrentItem());
			}
		}
	
	}	

	private void markAppDismissed(){
		// 记录该应用已提示过
		SharedPreferences.Editor dialogEditor = dialogPrefs.edit();
	    // Stores true under the launch app's id; commit writes synchronously. onDestroy also calls
	    // this, so any visit that reaches onDestroy marks the app.
	    dialogEditor.putBoolean(currentApp.appId, true);
	    dialogEditor.commit();
	}
	
	/**
	 * Reports false when there is no app or no flag stored for its id.
	 */
	private boolean isAppDismissed(){
		boolean isDismiss = false;
		if(currentApp != null)
			isDismiss=dialogPrefs.getBoolean(currentApp.appId, false);
		return isDismiss;
	}
	
	/**
	 * Looks up the cloud item of type 1 for the app and takes the package name of its native app.
	 * When no cloud item exists, pkgName keeps its previous value.
	 */
	private void loadPackageName(){
		if (currentApp != null) {
			//根据appId获取云应用CloudDesktopItem,再从CloudDesktopItem获得NativeAppItem
			CloudDesktopItem cloudItem = DbAccess.getCloudDesktopItem(1, currentApp.getAppId());
			NativeAppItem item = null;
			if (cloudItem != null) {
				item = cloudItem.getmNativeApp();
				pkgName = null;
				if (item != null) {
					pkgName = item.getPkgName();
				}
			}
		}
	}
	
	private void shareCurrentApp() {
		// Sharing needs both an icon and a name; otherwise a toast explains it is not supported.
		if (TextUtils.isEmpty(currentApp.appIcon) || TextUtils.isEmpty(currentApp.appName)) {
			Toast.makeText(this, "该应用暂时不支持分享", Toast.LENGTH_SHORT).show();
			return;
		}

		// While the page still shows the app's own URL, the app intro and URL are shared; after
		// navigating, the page's URL and title are used. If either URL is null, title and url both
		// stay null.
		webView = currentWebView();
		String url = null,title=null;
		if(webView.getUrl()!=null&&currentApp.appUrl!=null){
		if (webView.getUrl().equals(currentApp.appUrl)) {
			title = currentApp.intro;
			url = currentApp.appUrl;
		} else {
			url = webView.getUrl();
			title = webView.getTitle();
		}
		}
		// An empty title falls back to the intro of the visible page's app.
		String shareTitle=title;
		if (TextUtils.isEmpty(title))
			shareTitle= playerFragments.get(currentFragmentPosition()).getApp().intro;
		ShareHelper.shareApp(this, playerFragments.get(currentFragmentPosition()).getApp(), shareTitle, url, mainHandler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Every key press first cancels pending app checks and re-enables paging.
		resetScrollState();
		// For an ad launch this branch runs before the key code is checked, so any key returns to
		// MainActivity and finishes.
		if (fromAds) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back press records the newest history entry as lastHttpUrl, and only
			// when there are at least two entries and it starts with "http".
			if (backPressCount == 0) {
				if (urlHistory.size()>1&&urlHistory.get(urlHistory.size()-1).substring(0, 4).equals("http")) {
					lastHttpUrl=urlHistory.get(urlHistory.size()-1);
					loadUrlInFragment(lastHttpUrl);
				}
				backPressCount++;
			}
			// 如果菜单正在显示
			if (playerMenuPopup != null && playerMenuPopup.isShowing()) {
				// Closing an open menu does not consume the press; handling continues below.
				playerMenuPopup.dismiss();
				popChooseImage.setVisibility(View.GONE);
			}
			// 如果弹出一个提示菜单，则取消该提示菜单
			if(cloudAppPopup != null){
				// An open uninstall prompt takes the press: it is closed, its dim layer hidden,
				// and it is nulled so showCloudAppPopup builds a fresh one.
				cloudAppPopup.dismiss();
				cloudAppPopBg.setVisibility(View.GONE);
				cloudAppPopup = null;
				return true;
			}
			// False here means the task stack was empty, and the key goes on to the default
			// handling.
			if (handleBackPress()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * WebView后退
	 */
	private boolean handleBackPress() {
			// Reloads the visible page's web view, history, last page URL and own URL before
			// deciding, so every step acts on the page currently shown.
			webView = currentWebView();	
			urlHistory = currentFragmentHistory();
			lastHttpUrl = currentFragmentPreviousUrl();
			appUrl=currentFragmentUrl();
			
		// With no web view the press is consumed and nothing else happens.
		if (webView == null) {
			return true;
		}

		// 首页仍停留在上次的地址时，只剩一条记录则结束界面
		if (lastUrl != null && lastUrl.equals(webView.getUrl()) && playerViewPager.getCurrentItem() == 0) {
			// Example: the first page still shows the URL recorded on the last press; one history
			// entry finishes the activity, more than one steps the web view back once.
			if (urlHistory.size() == 1) {
				finish();
				return true;
			} else {
				webView.goBack();
			}
		}
		if (webView.getUrl() != null) {
		// Recorded so the next press can tell whether the page moved.
		lastUrl = webView.getUrl();	
		
		// The history walk runs only when the web view can go back, the URL is neither the page's
		// own URL nor lastHttpUrl, and lastHttpUrl has been captured.
		if(webView.canGoBackOrForward(-1) && !appUrl.equals(lastUrl) && !lastHttpUrl.equals(lastUrl)&&!lastHttpUrl.equals("")){
			// 回退到最近一个http地址
			while(urlHistory.size()>0){
				String orgUrl = urlHistory.get(urlHistory.size() - 1);
				if(orgUrl.substring(0, 4).equals("http"))
					break;
				else{					
						webView.goBack();
					if(urlHistory.size()>0)
					urlHistory.remove(urlHistory.size()-1);
				}
			}
			Log.d("LightAppOther", "WebView.goBack");
			webView.goBack();
				if(urlHistory.size()>0)
				urlHistory.remove(urlHistory.size()-1);
			// 当前应用位于任务栈顶时出栈
			if(taskStack.size()>0&&urlHistory.size()>0){
				// The top task is popped when it belongs to the app on the visible page.
				LightAppTaskObject task = taskStack.peek();
				if (currentApp().appId.equals(task.lightApp.appId)) {
					taskStack.pop();
				} 
				
				//urlHistory中存在task里应用的地址
				Integer flag=appStateMap.get(urlHistory.get(urlHistory.size()-1)+"");
				// When the now-newest entry is a URL in state 1, the button is hidden and what=113
				// with that URL is queued for three seconds later.
				if(flag!=null&&flag==1){
					// 隐藏推荐
					hideCommandButton();
					Message msg = new Message();
					msg.what = 113;
					msg.obj = urlHistory.get(urlHistory.size()-1);
					mainHandler.sendMessageDelayed(msg, 3000);
				}
			}
			return true;
		}
		}
		// Once the web view has nothing suitable to step back to, the task stack decides between
		// switching apps and finishing.
		return popTaskOrFinish(webView.getUrl());
				
	}
	
	private void hideCommandButton(){
		// 隐藏推荐
		commandAppButton.setVisibility(View.GONE);
		// Selecting the current item again settles the pager on it before paging is locked.
		playerViewPager.setCurrentItem(playerViewPager.getCurrentItem());
		playerViewPager.setScrollable(false);		
	}
	
	/**
	 * 返回任务栈中的上一个应用，任务栈为空时结束界面
	 */
	private boolean popTaskOrFinish(String url) {
		// A non-empty stack always consumes the press: the top task replaces the page, and if the
		// single remaining task is the launch app being shown, finish is requested as well.
		if (taskStack.size() > 0) {
			if (taskStack.size() == 1
					&& currentApp().appId.equals(currentApp.appId)
					&& currentApp.appId.equals(taskStack.peek().lightApp.appId)) {
				finish();
			} 			
			replaceCurrentApp(popTask());
			return true;
		}
			// An empty stack finishes the activity and returns false, so onKeyDown also passes the
			// key to the default handling.
			if (taskStack.size()==0) {
				finish();
			}
			return false;
	}
	
	/**
	 * These helpers all index playerFragments by the pager's current item, so they rely on the
	 * list and the pager staying in step.
	 */
	private int currentFragmentPosition(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getPosition();
	}
	
	private String currentFragmentUrl(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getUrl2();
	}
	
	private String currentFragmentPreviousUrl(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getLastPageUrl();
	}
	
	private ArrayList<String> currentFragmentHistory(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getHistory();
	}
	
	private WebView currentWebView(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getWebView();
	}
	
	/**
	 * Only sets the page's last-page URL; it does not load anything.
	 */
	private void loadUrlInFragment(String url){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		playerFragment.setLastPageUrl(url);
	}
	
	final LightApp currentApp(){
		PlayerFragment playerFragment = playerFragments.get(playerViewPager.getCurrentItem());
		return playerFragment.getApp();
	}
	
	/**
	 * 在浏览器中打开
	 */
	private void openInBrowser() {
		// Opens the visible page's own URL in an external viewer; a failure, such as no app to
		// handle it, is ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(currentFragmentUrl()));
			startActivity(intent);

		} catch (Exception e) { }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the file chooser request. A cancel or empty result passes null, so the page's
		// pending callback is still answered; without a chooser client there is none to answer.
		if (requestCode == 100 && fileChooser != null) {
			ValueCallback<Uri> uploadMsg = fileChooser.getUploadCallback();
			if (uploadMsg != null) {
				Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
				uploadMsg.onReceiveValue(result);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch down records the newest history entry as lastHttpUrl if it starts with
		// "http"; returning false lets the touch carry on to the view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (backPressCount == 0) {
				backPressCount++;
				if (urlHistory.size()>0&&urlHistory.get(urlHistory.size()-1).substring(0, 4).equals("http")) {
					lastHttpUrl = urlHistory.get(urlHistory.size()-1);
				}
			}
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes and nulls any open uninstall prompt or menu.
		if (cloudAppPopup != null && cloudAppPopup.isShowing()) {
			cloudAppPopup.dismiss();
			cloudAppPopup = null;
		}
		if(playerMenuPopup != null && playerMenuPopup.isShowing()){
			playerMenuPopup.dismiss();
			playerMenuPopup = null;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		Intent backIntent = getIntent();
		// A player opened from a notification (from_notify 1) starts the splash screen with index
		// 5 on the way out.
		int fromNotify = backIntent.getIntExtra("from_notify", 0);
		if (fromNotify == 1) {
			startActivity(new Intent(this, SplashActivity.class).putExtra("index", 5));
		}
		
		// Removes every pending what=1 reminder so none fires after the activity is gone.
		while(true){
		if (mainHandler.hasMessages(1))
		mainHandler.removeMessages(1);
		else
			break;
		}
		
		// The cleanup steps are wrapped so a failure, such as a missing page, still lets
		// super.onDestroy run.
		try {
		resetScrollState();
		
		markAppDismissed();

			// The container is emptied before the web view is destroyed.
			webviewContainer.removeAllViews();
			currentWebView().destroy();
		} catch (Throwable t) { }

		super.onDestroy();
	}
	
	/**
	 * 对指定页面的地址进行Base64编码并请求分享地址
	 * 
	 * @param index
	 */
	public void shareEncodedUrl(int index) {
		// Records the page index, Base64-encodes that page's URL and requests a share address with
		// request 107, with the result going to mainHandler.
		currentPage = index;
		StringBuffer sb = new StringBuffer();
		String webUrl = "";
		// 使用Base64编码....
		try {
			byte[] urlByte = playerFragments.get(index).getWebView().getUrl().getBytes();
			webUrl = new String(Base64.encode(urlByte, 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!webUrl.equals("")){
		// If encoding failed the string stays empty and no request is sent.
		StringBuffer encodeUrl = sb.append(webUrl.replace("\n", ""));
		ApiRequest.requestCached(this, 107, mainHandler, false, new Object[]{encodeUrl});
		}
	}

	@Override
	public ViewPager getViewPager() {
		return playerViewPager;
	}
	
	public TextView getCommandButton(){
		return commandAppButton;
	}

	/**
	 * Reuses one Toast so a new message replaces the shown text instead of queuing; the context
	 * from the first call is kept.
	 */
	public void showToast(Context context, String msg, int duration) {
		if (toast == null)
			toast = Toast.makeText(context, msg, duration);
		else {
			toast.setText(msg);
			toast.setDuration(duration);
		}

		toast.show();
	}
	
	/**
	 * Stores the preference first so the hint appears once per install, and builds the popup only
	 * on first use.
	 */
	public void showNotifyHint(){
		AppPrefs.putBoolean("my_notify_pop", true);
		if(hintPopup==null){
			hintView =  LayoutInflater.from(this).inflate(R.layout.hint_open_pop_view, null);
			hintPopContainer = (RelativeLayout) hintView.findViewById(R.id.hint_pop_container);
			hintPopView = (PopHintAnimView) hintView.findViewById(R.id.hint_pop_view);
			hintView.setBackgroundColor(getResources().getColor(R.color.transparent));
			hintPopArrow = (ImageView) hintView.findViewById(R.id.hint_pop_arrow);
			hintPopImage = (ImageView) hintView.findViewById(R.id.hint_pop_image);
			hintPopTouchBg = (ImageView) hintView.findViewById(R.id.hint_pop_touch_bg);
			hintPopup = new PopupWindow(hintView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			hintPopup.setFocusable(true);
			hintPopup.update();
			hintPopup.setOutsideTouchable(true);
			hintPopup.setBackgroundDrawable(new BitmapDrawable());
			hintPopup.setAnimationStyle(R.style.dialogHintAnim);
		}
		
				
		hintPopView.setViewPager(playerViewPager);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int margineWidth = CommonUtils.dipToPx(this, 50)*4; 
		// The arrow slides left by the screen width minus 200 dp; example: a 1080 px wide screen
		// at density 3 gives 600 px of margin, so it moves 480 px over one second after a 300 ms
		// delay.
		hintTranslateAnim = new TranslateAnimation(0, -(screenWidth-margineWidth), 0, 0);
		hintTranslateAnim.setInterpolator(new LinearInterpolator());
		hintTranslateAnim.setDuration(1000);
		hintTranslateAnim.setStartOffset(300);
		hintPopArrow.startAnimation(hintTranslateAnim);
		hintTranslateAnim.setAnimationListener(new SwitchAnimationListener(this));
		// Measuring with 0 (UNSPECIFIED) gives the hint's natural height, used to place it just
		// above the menu bar.
		hintView.measure(0, 0);
		hintView.getMeasuredWidth();
		int height = hintView.getMeasuredHeight();
		int[] positions = new int[2];
		menuBar.getLocationOnScreen(positions);
		hintPopup.showAtLocation(menuBar, 0, 0, positions[1] - height);
		getCommandButton().setVisibility(View.GONE);
		hintPopup.setOnDismissListener(new ShareMenuDismissListener(this));
	}
	
	/**
	 * 初始化播放器下拉菜单
	 */
	private void initPlayerMenu(){
		// Builds the drop-down menu once at startup; it is 110 dp wide, focusable and dismissed by
		// outside touches.
		LayoutInflater menuInflater = LayoutInflater.from(this);
		View playerMenuPopupView = menuInflater.inflate(R.layout.light_app_player_pop_window, null);
		playerMenuPopup = new PopupWindow(playerMenuPopupView, CommonUtils.dipToPx(this, 110),LayoutParams.WRAP_CONTENT, true);
		addToDeskButton = (LinearLayout) playerMenuPopupView.findViewById(R.id.player_add_to_desk);
		openBrowserButton = (LinearLayout) playerMenuPopupView.findViewById(R.id.player_open_browser);
		addToDeskButton.setOnClickListener(this);
		openBrowserButton.setOnClickListener(this);
		playerMenuPopup.update();
		playerMenuPopup.setOutsideTouchable(true);
		playerMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		playerMenuPopup.setOnDismissListener(new TipDismissListener(this));
	}
	
}
