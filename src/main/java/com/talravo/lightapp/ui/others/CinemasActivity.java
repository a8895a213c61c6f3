/*
 * Hosts the cinema list for one film and feeds it a city and location. initContent adds a
 * CinemaFragment for the intent's movieid, reads the saved city from prefs and starts a location
 * client that reports to LocationCallback every 20 s. The first usable fix picks the saved city,
 * or failing that the located one, sets the menu button title and reloads the list. Later fixes
 * only update coordinates and address. The menu button opens LocationChooseActivity for request
 * 100, and its result saves, shows and reloads the chosen city. finish returns the shown city name
 * with spaces removed.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.BaseActivity;

/**
 * 影院列表页
 */
public class CinemasActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Registered in initContent and unregistered in onDestroy.
	 */
	public LocationCallback locationCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		searchLayout.setFocusable(false);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText(getIntent().getStringExtra("moviename"));
		menuButton.setOnClickListener(this);
		hotSearchEdit.requestFocus();
	}

	private LinearLayout contentLayout;
	
	@Override
	public void initContent() {
		View frame = LayoutInflater.from(this).inflate(R.layout.activity_cinemas, null);
		contentLayout = (LinearLayout) frame.findViewById(R.id.cinema_activity_linear);
		cinemaListFragment = new CinemaFragment();
		cinemaListFragment.setMovieId(getIntent().getStringExtra("movieid"));
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.cinema_activity_linear, cinemaListFragment);
		transaction.commit();
		contentFrame.addView(frame);
		// Same key that onActivityResult writes; an empty value means no city has been chosen
		// before.
		savedCity = AppPrefs.getString("_my_location_city_", "");
		locationCallback = new LocationCallback();
		// The client has to exist before the listener is registered and start is called.
		initLocationClient();
		locationClient.registerLocationListener(locationCallback);
		locationClient.start();
	}

	private CinemaFragment cinemaListFragment;
	/**
	 * Applies the mode, the coordinate type and the 20000 ms scan interval from the fields below.
	 */
	private void initLocationClient() {
		locationClient = new LocationClient(MyApplication.getContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setCoorType(coordType);
		option.setScanSpan(scanSpan);
		option.a(true);
		option.b(true);
		option.c(false);
		option.f(true);
		option.g(false);
		option.d(true);
		option.e(true);
		locationClient.setLocOption(option);
	}
	
	private String city = "";
	private String savedCity;
	private String address = "";
	private double latitude = 0d;
	private double longitude = 0d;
	private Intent chooseCityIntent = null;
	private boolean showCityTitle = true;//是否显示标题城市,true:开启app第一次定位显示城市
	private boolean firstLocation = true;//execute once on first location when startApp.
	private	LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private	String coordType = "gcj02";
	private int scanSpan = 1000 * 20;
	private LocationClient locationClient;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the city chooser counts; here the name is shown as picked,
		// without removing 市.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			CityItem cityItem = (CityItem) data.getSerializableExtra("_city_item_");
			AppPrefs.putString("_my_location_city_", cityItem.cityname);
			savedCity = cityItem.cityname;
			int len = cityItem.cityname.length();
			setMenuButtonWithWidth(R.drawable.movie_icon_drop_down,
					"  " + cityItem.cityname, len + 1);
			cinemaListFragment.setCity(cityItem.cityname);
			cinemaListFragment.setLocation(latitude, longitude);
			cinemaListFragment.setLocationName(address);
			cinemaListFragment.reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_btn:
			// A fix replaces this intent with one carrying the newest city; before any fix, one is
			// built here from the current city, which is empty until then.
			if (chooseCityIntent != null) {
				startActivityForResult(chooseCityIntent, 100);
			} else {
				chooseCityIntent = new Intent(this, LocationChooseActivity.class);
				chooseCityIntent.putExtra("_city_", city);
				startActivityForResult(chooseCityIntent, 100);
			}
			break;

		}
	}
	
	public class LocationCallback implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			String city = null;
			// Only these two types update state; 68 restarts the client, and every other type is
			// ignored.
			if (location.getLocType() == 161 || location.getLocType() == 61) {
				city = location.getCity();
				// Falls back to "北京" when the fix has no city.
				CinemasActivity.this.city = city == null ? "北京" : city;
				CinemasActivity.this.chooseCityIntent = new Intent(CinemasActivity.this, LocationChooseActivity.class);
				CinemasActivity.this.chooseCityIntent.putExtra("_city_", CinemasActivity.this.city);
				address = location.getAddrStr();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (firstLocation) {
					if (savedCity != null && !savedCity.equals("")) {
						cinemaListFragment.setCity(savedCity);
					} else {
						cinemaListFragment.setCity(CinemasActivity.this.city);
					}
					firstLocation = false;
				}
				cinemaListFragment.setLocation(latitude, longitude);
				cinemaListFragment.setLocationName(address);
				// The title and the reload happen only once, on the first usable fix. 市 is removed
				// before display, e.g. "上海市" becomes "  上海" with width 3.
				if (showCityTitle) {
					if (savedCity != null && !savedCity.equals("")) {
						setMenuButtonWithWidth(R.drawable.movie_icon_drop_down, 
								"  " + savedCity.replace("市", ""), savedCity.replace("市", "").length() + 1);
					} else {
						setMenuButtonWithWidth(R.drawable.movie_icon_drop_down,
								"  " + CinemasActivity.this.city.replace("市", ""), CinemasActivity.this.city.replace("市", "").length() + 1);
					}
					
					cinemaListFragment.reload();
					showCityTitle = false;
				}
			} else if (location.getLocType() == 68) {
				if (locationClient.isStarted()) {
					locationClient.stop();
					locationClient.start();
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		com.c.a.b_2.a("CinemasActivity");
		super.onResume();
		// Restarts the client that onStop stopped.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	};
	
	@Override
	protected void onPause() {
		com.c.a.b_2.b("CinemasActivity");
		super.onPause();
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		locationClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.unRegisterLocationListener(locationCallback);
	}
	
	@Override
	public void finish() {
		Intent data = new Intent();
		// The result is set only when the button shows a city, e.g. "  上海" is returned as "上海".
		if (!menuButton.getText().equals("")) {
			data.putExtra("_my_cityname_", menuButton.getText().toString().replace(" ", ""));
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
