/*
 * Shows the movie screen: a two-page pager (FilmFragment, then CinemaFragment) under a tab bar
 * with a sliding indicator, plus a city button that follows Baidu location fixes. initContent
 * builds the pager and the location client, then asks for the city list (message 125). When the
 * list arrives, handleMessage stores the cities in CityDao and only then registers the listener
 * and starts locating. Each fix updates the fragments' city and coordinates, and the first fix
 * reloads both pages. A city picked in LocationChooseActivity or confirmed in the switch dialog is
 * saved under "_my_location_city_" and reloads both fragments, and from then on fixes no longer
 * change the saved or shown city.
 */
package com.talravo.lightapp.ui.others;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.FragmentListAdapter;
import com.talravo.lightapp.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	RelativeLayout leftButton, rightButton;
	LinearLayout scrollBar;
	private ArrayList<android.support.v4.app.Fragment> fragments;
	private FilmFragment nowPlayingFragment;
	private CinemaFragment comingSoonFragment;
	private RelativeLayout tabContainer;
	private FragmentListAdapter pagerAdapter;
	/**
	 * Full display width in pixels; the tab indicator is made half this wide, and slideView moves
	 * it by the same half.
	 */
	public int screenWidth2;
	private LocationClient locationClient;
	public MovieLocationListener locationListener;
	/**
	 * These three values are handed to LocationClientOption in initLocation as the location mode,
	 * coordinate type and scan span.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private int span = 20000;
	private AlertDialog cityDialog;
	private String currentCity = "", district = "";
	private TextView dialogContent;
	private double latitude, longitude;
	private String address = "", savedCity = "";
	/**
	 * Reused by the menu button so the chooser opens with a known city; onClick builds it only
	 * when it is still null, while each fix and applyCity rebuild it with the located city.
	 */
	private Intent cityIntent = null;
	/**
	 * Set by any manual pick or dialog confirm; once true, the second half of onReceiveLocation no
	 * longer saves the city, asks to switch or rewrites the menu button.
	 */
	private boolean cityChosenManually = false;
	/**
	 * Cleared after the first successful fix, so later fixes update city and coordinates without
	 * calling reloadFilms()/reload() again.
	 */
	private boolean firstLocation = true;
	/**
	 * Cleared when the switch dialog is shown, so each instance of this screen asks at most once.
	 */
	private boolean askSwitchCity = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		searchLayout.setFocusable(false);
		hotSearchEdit.setFocusable(false);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("电影");
		menuButton.setOnClickListener(this);
	}

	@Override
	public void initContent() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_movie,
				null);

		viewPager = (ViewPager) view.findViewById(R.id.movie_view_pager);
		tabContainer = (RelativeLayout) view
				.findViewById(R.id.base_drift_tab_container);
		leftButton = (RelativeLayout) view
				.findViewById(R.id.base_drift_left_btn);
		leftButton.setFocusable(false);
		rightButton = (RelativeLayout) view
				.findViewById(R.id.base_drift_right_btn);
		scrollBar = (LinearLayout) view.findViewById(R.id.base_drift_scroll);

		fragments = new ArrayList<android.support.v4.app.Fragment>();

		nowPlayingFragment = new FilmFragment();
		comingSoonFragment = new CinemaFragment();
		fragments.add(nowPlayingFragment);
		fragments.add(comingSoonFragment);

		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), this, fragments);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		contentFrame.addView(view);

		screenWidth2 = this.getWindowManager().getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The indicator is half the screen wide, e.g. 1080 px gives 540 px, and sits 38 dp below
		// the top of the tab container.
		params1.width = screenWidth2 / 2;
		params1.setMargins(0, CommonUtils.dipToPx(this, 38), 0, 0);
		scrollBar.setLayoutParams(params1);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// Page 0 is shown first, so the left tab starts out selected.
		leftButton.setSelected(true);
		savedCity = AppPrefs.getString("_my_location_city_", "");
		locationListener = new MovieLocationListener();
		// initLocation creates locationClient, so it must run before the listener is registered
		// (message 125); onResume, onStop and onDestroy also assume it exists.
		initLocation();
		// 城市列表: city_info is filled first, so the first fix finds the city's id
		ApiRequest.request(this, 125, handler, new HashMap<String, Object>());
	}

	private void initLocation() {
		locationClient = new LocationClient(MyApplication.getContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(span);
		option.a(true);
		option.b(true);
		option.c(false);
		option.f(true);
		option.g(false);
		option.d(true);
		option.e(true);
		locationClient.setLocOption(option);
	}

	/**
	 * Built when the activity is constructed, so it already exists when initContent attaches it to
	 * the pager.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

	/**
	 * Moves the indicator with a 200 ms translationX animation: i == 1 returns it to 0, any other
	 * value shifts it by half the width. The half is computed with integer division before it
	 * becomes a float, e.g. 1081 px gives 540.
	 */
	public void slideView(View v, int i) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		int x = loc[0], y = loc[1];
		if (i == 1) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v,
					"translationX", new float[] { 0 });
			animator.setDuration(200).start();
		} else {
			float f = screenWidth2 / 2;
			ObjectAnimator animator = ObjectAnimator.ofFloat(v,
					"translationX", new float[] { f });
			animator.setDuration(200).start();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 125:
			// msg.obj is cast to a list of CityItem, and each item is inserted one by one.
			for (CityItem city : (ArrayList<CityItem>) msg.obj) {
				CityDao.insertCity(city);
			}
			// 注册监听函数
			locationClient.registerLocationListener(locationListener);
			// Stopping and then starting makes the client begin locating with the listener just
			// registered.
			locationClient.stop();
			locationClient.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_btn:
			// A cached intent keeps the "_city_" extra it was built with, which may be the city
			// from the latest fix.
			if (cityIntent != null) {
				startActivityForResult(cityIntent, 1);
			} else {
				cityIntent = new Intent(this, LocationChooseActivity.class);
				// The saved preference wins over the located city; currentCity stays "" until a
				// fix has arrived.
				if (!savedCity.equals("")) {
					cityIntent.putExtra("_city_", savedCity);
				} else {
					cityIntent.putExtra("_city_", currentCity);
				}
				startActivityForResult(cityIntent, 1);
			}

			break;
		case R.id.movie_menu_dialog_cancel_btn:
			if (cityDialog != null) {
				cityDialog.dismiss();
			}
			break;
		case R.id.movie_menu_dialog_sure_btn:
			// Confirming the dialog marks the city as chosen by hand before applyCity switches to
			// the located city.
			cityChosenManually = true;
			applyCity();
			if (cityDialog != null) {
				cityDialog.dismiss();
			}
			break;
		case R.id.base_drift_left_btn:
			viewPager.setCurrentItem(0);
			break;
		case R.id.base_drift_right_btn:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String cityName = "";
		// Request 1 returns a CityItem under "_city_item_". An empty name falls back to the saved
		// city, or "北京" when none is saved. A non-empty name is saved first, and then both pages
		// are reloaded.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			cityChosenManually = true;
			CityItem c = (CityItem) data.getSerializableExtra("_city_item_");
			if (c.cityname.equals("")) {
				c.cityname = AppPrefs.getString("_my_location_city_", "北京");
			} else {
				AppPrefs.putString("_my_location_city_", c.cityname);
			}
			// The menu button text is two spaces plus the name, and the name length plus one is
			// passed as the width, e.g. "上海" gives 3.
			int width = c.cityname.length();
			setMenuButtonWithWidth(R.drawable.movie_icon_drop_down, "  "
					+ c.cityname, width + 1);

			nowPlayingFragment.setCity(c.cityname);
			comingSoonFragment.setCity(c.cityname);
			comingSoonFragment.setLocation(latitude, longitude);
			comingSoonFragment.setLocationName(district);
			nowPlayingFragment.reloadFilms();
			comingSoonFragment.reload();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			cityChosenManually = true;
			cityName = data.getStringExtra("_my_cityname_");
			if (cityName.equals("")) {
				cityName = AppPrefs.getString("_my_location_city_", "北京");
			} else {
				AppPrefs.putString("_my_location_city_", cityName);
			}
			int width = cityName.length();
			setMenuButtonWithWidth(R.drawable.movie_icon_drop_down, "  "
					+ cityName, width + 1);

			nowPlayingFragment.setCity(cityName);
			comingSoonFragment.setCity(cityName);
			comingSoonFragment.setLocation(latitude, longitude);
			comingSoonFragment.setLocationName(district);
			nowPlayingFragment.reloadFilms();
			comingSoonFragment.reload();

		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			applyCityResult(data);
		}

	}

	/**
	 * Handles request 3 the same way as request 2: read "_my_cityname_", fall back to the saved
	 * city or "北京" when it is empty, otherwise save it, then update the button and reload both
	 * fragments with the last known coordinates and district.
	 */
	private void applyCityResult(Intent data) {
		String cityName = "";
		cityName = data.getStringExtra("_my_cityname_");
		if (cityName.equals("")) {
			// 获取我的定位的城市
			cityName = AppPrefs.getString("_my_location_city_", "北京");
		} else {
			// 如果用户选择了城市，则选择用户选择的城市
			AppPrefs.putString("_my_location_city_", cityName);
		}
		int width = cityName.length();
		setMenuButtonWithWidth(R.drawable.movie_icon_drop_down, "  " + cityName,
				width + 1);

		nowPlayingFragment.setCity(cityName);
		comingSoonFragment.setCity(cityName);
		comingSoonFragment.setLocation(latitude, longitude);
		comingSoonFragment.setLocationName(district);
		nowPlayingFragment.reloadFilms();
		comingSoonFragment.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the stop() call in onStop; the isStarted() check keeps start() from being
		// called a second time.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		hotSearchEdit.requestFocus();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Locating pauses while the screen is hidden, and onResume starts it again.
		locationClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered when the city list arrived.
		locationClient.unRegisterLocationListener(locationListener);
	}

	// 显示切换城市的dialog
	public void showCityDialog(String str) {
		// Each call creates a new dialog and replaces the reference that the cancel and confirm
		// clicks dismiss.
		cityDialog = new AlertDialog.Builder(this, R.style.dialog).create();
		cityDialog.show();
		cityDialog.setContentView(R.layout.dalog_movie_location_choose);

		dialogContent = (TextView) cityDialog
				.findViewById(R.id.dalog_location_choose_content);
		dialogContent.setText("检测到当前城市是" + str + "，是否要切换城市？");

		View cancel = cityDialog
				.findViewById(R.id.movie_menu_dialog_cancel_btn);
		View sure = cityDialog
				.findViewById(R.id.movie_menu_dialog_sure_btn);
		// Both buttons go to this activity's onClick, which tells them apart by view id.
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	/**
	 * Switches everything to currentCity, the city from the latest fix. The displayed name has "市"
	 * removed, e.g. "北京市" shows as "北京" with a width of 3, while the preference stores the full
	 * name.
	 */
	private void applyCity() {
		cityIntent = new Intent(this, LocationChooseActivity.class);
		cityIntent.putExtra("_city_", currentCity);
		nowPlayingFragment.setCity(currentCity);
		comingSoonFragment.setCity(currentCity);
		setMenuButtonWithWidth(R.drawable.movie_icon_drop_down, "  "
				+ (currentCity.replace("市", "")),
				currentCity.replace("市", "").length() + 1);
		nowPlayingFragment.reloadFilms();
		comingSoonFragment.reload();
		AppPrefs.putString("_my_location_city_", currentCity);
	}

	/**
	 * Handles each fix in two passes: the first updates the fragments and coordinates, and the
	 * second, which runs only while no city has been picked by hand, saves the city, may ask to
	 * switch and sets the menu button text.
	 */
	public class MovieLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("MovieActivity", "onReceiveLocation");
			// Read again on every callback, so a city saved by a pick since the last fix is taken
			// into account.
			savedCity = AppPrefs.getString("_my_location_city_", "");
			// Only these two location type codes count as a fix; every other code leaves the city
			// and coordinates untouched.
			if (location.getLocType() == 161 || location.getLocType() == 61) {
				currentCity = location.getCity();

				// cityIntent中默认传回来的城市为上次定位的城市
				cityIntent = new Intent(MovieActivity.this,
						LocationChooseActivity.class);

				cityIntent.putExtra("_city_", currentCity);

				district = location.getDistrict();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				address = location.getAddrStr();

				// 菜单按钮还没有显示城市时，优先使用保存的城市，否则使用定位到的城市
				if (menuButton.getText().equals("")) {
					if (!savedCity.equals("")) {
						nowPlayingFragment.setCity(savedCity);
						comingSoonFragment.setCity(savedCity);
					} else {
						nowPlayingFragment.setCity(currentCity);
						comingSoonFragment.setCity(currentCity);
					}
				}

				comingSoonFragment.setLocation(latitude, longitude);
				comingSoonFragment.setLocationName(district);

				if (firstLocation) {
					nowPlayingFragment.reloadFilms();
					comingSoonFragment.reload();
					firstLocation = false;
				}

			} else if (location.getLocType() == 68 && locationClient.isStarted()) {
				// 重新启动定位
				locationClient.stop();
				locationClient.start();
			}

			/*
			 * 首先查看是否定位成功，如果定位成功再判断该位置是否改变
			 */
			if ((location.getLocType() == 161 || location.getLocType() == 61)) {

				// 用户没有手动选择过城市时才处理定位到的城市
				if (!cityChosenManually) {
					// The fallback to "北京" here is stored only when nothing was saved before; on a
					// first install with no saved city, no dialog appears because savedCity is
					// still empty.
					currentCity = location.getCity();
					if (currentCity != null) {// 如果当前有定到位置
						// 如果之前没有保存或选中用户定的城市，说明不是用户手动选过的城市，这时把当前定位的信息放在定位城市里
						if (savedCity.equals("")) {
							AppPrefs.putString("_my_location_city_", currentCity);
						}
					} else {// currentCity为null的情况
						currentCity = "北京";
						// 没有取到城市时默认使用北京，之前没有保存过城市时保存下来
						if (savedCity.equals("")) {
							AppPrefs.putString("_my_location_city_", currentCity);
						}
					}
					// 保存之前定过位的情况下，才会弹出dialog，所以第一次安装程序定的位置不会弹出dialog而直接存储下来
					// 判断当前定到的城市和保存的城市信息是否类似，如北京和北京市为同一地区
					if (currentCity != null
							&& !savedCity.equals("")
							&& !currentCity.replace("市", "").equals(
									savedCity.replace("市", ""))
							&& askSwitchCity) {
						// 只弹出一次dialog
						showCityDialog(currentCity);
						askSwitchCity = false;
					}

					// 保存过城市时显示保存的城市，否则显示定位到的城市
					if (!savedCity.equals("")) {
						// 菜单按钮中不显示最初定位的城市
						setMenuButtonWithWidth(R.drawable.movie_icon_drop_down,
								"  " + savedCity.replace("市", ""), savedCity
										.replace("市", "").length() + 1);
					} else {
						// savedCity is the value read at the start of this callback, so on a first
						// fix the located city is shown even though it was just saved.
						setMenuButtonWithWidth(R.drawable.movie_icon_drop_down,
								"  " + currentCity.replace("市", ""),
								currentCity.replace("市", "").length() + 1);
					}
				}

			}
		}

	}

}
