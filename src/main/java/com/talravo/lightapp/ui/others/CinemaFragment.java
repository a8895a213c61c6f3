/*
 * Shows a paged list of cinemas for one city, with a region filter popup, pull-to-refresh and a
 * current-location banner. Requests go out through ApiRequest with the fragment's handler, and
 * replies come back in handleMessage: code 126 builds the region popup, and code 127 either
 * creates the adapter from the first page or appends later pages to the shared cinemas list. Every
 * request is built by buildParams from the fields cityId, regionName, movieId and lastLat/lastLng,
 * which setCity, setLocation, setMovieId and the region and refresh helpers set beforehand.
 * ScrollLoadListener drives paging through onPageChanged and canScroll. Helper classes in the
 * package read and write the package-private fields directly.
 */
package com.talravo.lightapp.ui.others;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Cinema;
import com.talravo.lightapp.bean.CinemaTotal;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.bean.RegionList;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.CinemaAdapter;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.lightapp.ui.widget.refresh.view.RefreshHeaderView;
import com.talravo.lightapp.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 影院界面fragment
 */
public class CinemaFragment extends BaseFragment implements
															View.OnClickListener,
															ScrollListener{

	private View rootView;
	private LinearLayout contentLayout;
	private TextView noDataText;
	private ListView cinemaListView;
	TextView areaText;
	ImageView areaArrow;
	private TextView footerText;
	private View footerView;
	ScrollLoadListener scrollListener;
	CinemaAdapter cinemaAdapter;
	ArrayList<Cinema> cinemas;
	/**
	 * Returned by canScroll; true until the first 127 reply creates the adapter, set again by
	 * onPageChanged, and cleared only when a page with cinemas arrives.
	 */
	private boolean loading = true;
	/**
	 * Empty means no region chosen; buildParams(3) leaves out "regionname" only for "全部", so an
	 * empty name is still sent as an empty "regionname".
	 */
	String regionName = "";
	/**
	 * Stays null until the first 126 reply; onClick ignores area taps until then, and each 126
	 * reply replaces it with a new popup.
	 */
	PopupWindow areaPopup;
	private PtrFrameLayout refreshLayout;
	private CinemaTotal cinemaTotal;
	/**
	 * Null until setCity finds a matching city, and sent as "cityid" in every parameter set.
	 */
	private String cityId;
	private ImageView locationImage;
	TextView locationText;
	private LinearLayout locationLayout;
	private Animation locationAnimation;
	/**
	 * Cleared by the first non-zero fix, so only that fix goes straight into lastLat/lastLng.
	 */
	private boolean firstLocation = true;
	/**
	 * lastLat/lastLng is the origin sent as "pos", while currentLat/currentLng is the newest fix;
	 * CinemaRefreshHandler copies current into last on each pull refresh.
	 */
	double lastLng;
	double currentLng;
	double currentLat;
	double lastLat;
	/**
	 * Shown in the location text; LocationAnimationListener replaces null, "null" or an empty
	 * value with the failure text.
	 */
	String cityName;
	Animation.AnimationListener animationListener = new LocationAnimationListener(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cinema, container, false);
		initViews();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		b_2.a("CinemaFragment");
		Log.d("CinemaFragment", "areaTxt:" + areaText.getText().toString());
	}

	/**
	 * Builds the view tree once per onCreateView. The header holding areaText is inflated without
	 * a parent, so the area label scrolls with the list, while areaArrow sits in the root layout.
	 */
	private void initViews(){
		//inflate header of listview
		final View headView = LayoutInflater.from(getActivity()).inflate(R.layout.cinema_list_head, null);
		
		areaText = (TextView) headView.findViewById(R.id.txt_cinema_area);
		areaText.setFocusable(false);
		areaText.setOnClickListener(this);
		
		areaArrow = (ImageView) rootView.findViewById(R.id.pop_area_choose_predit);
		
		cinemaListView = (ListView) rootView.findViewById(R.id.cinema_list_view);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.cinema_frag_linear);
		refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.cinema_rotate_header_list_view_frame);
		
		noDataText = (TextView) rootView.findViewById(R.id.cinema_list_no_data_txt);
		
		locationImage = (ImageView) rootView.findViewById(R.id.cinema_now_location_image);
		locationText = (TextView) rootView.findViewById(R.id.cinema_now_location_txt);
		locationLayout = (LinearLayout) rootView.findViewById(R.id.cinema_now_location_linear);
		locationImage.setOnClickListener(this);
		locationText.setText("当前位置：定位中...");
		locationAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_cinema_now_location_refresh);
		// The listener writes the final location text when the locate animation ends, replacing
		// the "定位中..." placeholder set above.
		locationAnimation.setAnimationListener(animationListener);
		
		//custom refresh header view
		RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity());
		refreshLayout.setHeaderView(refreshHeader);
		refreshLayout.addPtrUIHandler(refreshHeader);
		refreshLayout.setPtrHandler(new CinemaRefreshHandler(this));
		
		// The fragment is the ScrollListener callback, so onPageChanged, canScroll and onScrolled
		// are driven by list scrolling.
		scrollListener = new ScrollLoadListener(this);
		cinemaListView.setOnScrollListener(scrollListener);
		
		//assign of the error container
		View errorContainer = rootView.findViewById(R.id.web_error_container);
        View retryView = rootView.findViewById(R.id.web_error_retry);
        bindViews(contentLayout, errorContainer, retryView);
		
        //footer of list loading
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);
		// The header and footer are added here, before handleMessage sets the adapter on the first
		// 127 reply.
		cinemaListView.addHeaderView(headView);
		cinemaListView.addFooterView(footerView);

		
	}
	
	/**
	 * Mark 1 gives city, page size 10, page and position; mark 2 gives the city only (used for the
	 * region list); mark 3 adds the optional region and movie filters, and any other mark gives an
	 * empty map. Example for mark 3 with regionName "全部", movieId "", page 2 and lastLat 31.2,
	 * lastLng 121.5: cityid, step "10", page 2 and pos "31.2,121.5". Before any fix, pos is
	 * "0.0,0.0".
	 */
	HashMap<String, Object> buildParams(int mark, int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (mark == 1) {
			params.put("cityid", cityId);
			params.put("step", "10");
			params.put("page", page);
			params.put("pos", lastLat + "," + lastLng);
			
		} else if(mark == 2) {
			params.put("cityid", cityId);
		} else if(mark == 3) {
			params.put("cityid", cityId);
			if (!regionName.equals("全部")) {
				params.put("regionname", regionName);
			}
			params.put("step", "10");
			params.put("page", page);
			params.put("pos", lastLat + "," + lastLng);
			if (!movieId.equals("")) {
				params.put("movieid", movieId);
			}
		}
		
		return params;
	}

	/**
	 * Every reply first hides the loading dialog; the cases then update the list and the refresh
	 * state.
	 */
	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		
		switch (msg.what) {
		case -9999:
			// A failed request must still end a running pull refresh, or the header would stay in
			// its refreshing state.
			if(refreshLayout.isRefreshing()){
    			refreshLayout.refreshComplete();
    		}
			showToast("联网失败,请稍后重试");
			break;
		case 126:
			// The "全部" entry with cityid "-1" is put at index 0, so the popup always offers an
			// unfiltered choice first.
			@SuppressWarnings("unchecked")
			final ArrayList<RegionList> region = (ArrayList<RegionList>) msg.obj;
			final RegionList regionFirst = new RegionList();
			regionFirst.cityid = "-1";
			regionFirst.regionname = "全部";
			region.add(0, regionFirst);
			showRegionPopup(region);
			break;
		case 127:
			if(refreshLayout.isRefreshing()){
    			refreshLayout.refreshComplete();
    			// A refresh reply restarts paging at page 0 only once a list exists; on the first
    			// load ScrollLoadListener is still at its start.
    			if (cinemas != null) {
					scrollListener.setCurrentPage(0);
					scrollListener.setLoadFinished(false);
				}
    		}
			cinemaTotal = (CinemaTotal) msg.obj;
			if (cinemaTotal != null) {
				// The first page's list becomes the adapter's backing list; later pages, reload
				// and refresh change this same object and never set it to null again.
				if (cinemas == null) {
					cinemas = cinemaTotal.cinemas;
					cinemaAdapter = new CinemaAdapter(getActivity(), cinemas);
					cinemaAdapter.setMovieId(movieId);
					cinemaListView.setAdapter(cinemaAdapter);
					loading = false;
				} else {
					// An empty page ends paging. If every row, header and footer included, is
					// already on screen, the footer stays hidden; otherwise the end-of-list text
					// is shown.
					if (cinemaTotal.cinemas.size() == 0) {
						if (cinemaListView.getChildCount() == cinemaListView.getCount()) {
							scrollListener.setLoadFinished(true);
							footerView.setVisibility(View.GONE);
						} else {
							scrollListener.setLoadFinished(true);
							footerText.setText("别闹~加载完毕啦");
							footerView.setVisibility(View.VISIBLE);
						}
						
					} else if (cinemaTotal.cinemas.size() > 0) {
						cinemas.addAll(cinemaTotal.cinemas);
						cinemaAdapter.notifyDataSetChanged();
						footerView.setVisibility(View.GONE);
						loading = false;
					}
				}
			}
			
			if(refreshLayout.isRefreshing()){
    			refreshLayout.refreshComplete();
    		}
			
			if (!movieId.equals("")) {
				hideLoading();
			}
			
			// A list emptied by refresh or reload that receives zero results shows the no-data
			// text; a null list shows nothing here.
			if (cinemas != null && cinemas.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
			} else {
				noDataText.setVisibility(View.GONE);
			}
			
			break;
		default:
			break;
		}
		
		// Passes the message to BaseFragment only while no cinemas are listed.
		if (cinemas == null || cinemas.size() == 0) {
			super.handleMessage(msg);
		}

	}
	@Override
	protected void showContentView() {
		super.showContentView();
		
		// Shows the spinner and requests page 0; the reply arrives as 127 in handleMessage.
		showLoading(getString(R.string.wait_loading));
		
		int page = 0;
		if(cinemaTotal != null){
			page = Integer.valueOf(cinemaTotal.page) + 1;
		}
		requestCinemas(0);
	}

	@Override
	protected boolean shouldRefresh() {
		return false;
	}
	/**
	 * Called by ScrollLoadListener with the page to fetch; setting loading and showing "加载中..."
	 * covers the time until the 127 reply.
	 */
	@Override
	public void onPageChanged(int page) {
		loading = true;
		footerText.setText("加载中...");
		footerView.setVisibility(View.VISIBLE);
		requestCinemas(page);
	}
	
	/**
	 * Always requests the given page with mark-3 parameters; the reply arrives as code 127.
	 */
	void requestCinemas(int page) {
		if (regionName.equals("")) {
			ApiRequest.request(getActivity(), 127, handler, buildParams(3, page));
		} else if (!regionName.equals("")) {
			ApiRequest.request(getActivity(), 127, handler, buildParams(3, page));
		}
	}

	@Override
	public boolean canScroll() {
		return loading;
	}

	@Override
	public void onScrolled(float delta) {
		// Hides the location banner once a single scroll delta exceeds 50.
		if (delta > 50.0F) {	//隐藏定位
			locationLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		b_2.b("CinemaFragment");
	}
	
	/**
	 * Looks up the exact name first, then the name with every "市" removed. If neither matches,
	 * cityId keeps its previous value.
	 */
	public void setCity(String cityname) {
		CityItem cityItem = CityDao.getCityByName(cityname);
		if (cityItem == null) {
			cityItem = CityDao.getCityByName(cityname.replace("市", ""));
		}
		if (cityItem != null) {
			cityId = cityItem.cityid;
		}
	}
	
	/**
	 * Later fixes only update current*; they become the query origin at the next pull refresh. A
	 * 0,0 position (no fix yet) does not count as the first.
	 */
	public void setLocation(double lat, double lng) {
		// Example: the first fix (31.2, 121.5) sets both current and last; a later fix (31.3,
		// 121.6) changes only current, until the next pull refresh.
		this.currentLng = lng;
		this.currentLat = lat;
		if (firstLocation && (lat != 0 || lng != 0)) {
			lastLng = currentLng;
			lastLat = currentLat;
			firstLocation = false;
		}
	}
	
	public void setLocationName(String locationName) {
		this.cityName = locationName;
	}
	
	/**
	 * Empty means no movie filter. setMovieId ignores an empty argument, so a set id stays in
	 * force, and a null argument throws on equals.
	 */
	private String movieId = "";
	public void setMovieId(String movieid) {
		if (!movieid.equals("")) {
			movieId = movieid;
		}
	}
	
	/**
	 * Resets the list, paging and region filter, then requests regions (126) and page 0 (127).
	 * Clearing cinemas instead of setting it to null keeps the adapter, so the 127 reply appends
	 * into the emptied list. The spinner is shown only when a movie filter is set.
	 */
	public void reload() {
		if (!movieId.equals("")) {
			showLoading(getString(R.string.wait_loading));
		}
		if (cinemas != null) {
			cinemas.clear();
			cinemaAdapter.notifyDataSetChanged();
			scrollListener.setCurrentPage(0);
			scrollListener.setLoadFinished(false);
			areaText.setText("区域");
			regionName = "";
		}
		// locationText is null before onCreateView has run, so the label is only updated once the
		// views exist.
		if (locationText != null) {
			locationText.setText("当前位置："+cityName );
		}
		// Both requests use the just-reset regionName, so the cinema query has no region filter.
		ApiRequest.request(getActivity(), 126, handler, buildParams(2, 0));
		ApiRequest.request(getActivity(), 127, handler, buildParams(3, 0));
	}
	
	private View popupView;
	private ListView popupList;
	/**
	 * Builds a new popup for each region list, 95 dp wide and as tall as its content. The
	 * background drawable together with outside-touchable lets a tap outside dismiss it, and the
	 * dismiss listener hides the arrow again.
	 */
	public void showRegionPopup(ArrayList<RegionList> region) {
		popupView = LayoutInflater.from(getActivity()).inflate(R.layout.city_area_choose_list, null);
		popupList = (ListView) popupView.findViewById(R.id.city_pop_list);
		RegionPopAdapter adapter = new RegionPopAdapter(region);
		popupList.setAdapter(adapter);
		
		areaPopup = new PopupWindow(popupView, CommonUtils.dipToPx(getActivity(), 95.0F), WindowManager.LayoutParams.WRAP_CONTENT, true);
		areaPopup.setFocusable(true);
		areaPopup.update();
		areaPopup.setOutsideTouchable(true);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.setOnDismissListener(new AreaPopupDismissListener(this));
	}
	
	/**
	 * Rows recycle their views, so each bind rewrites the label text, stores the current position
	 * in the label's tag and attaches a new RegionClickListener.
	 */
	class RegionPopAdapter extends BaseAdapter {
		
		ArrayList<RegionList> regions;
		
		public RegionPopAdapter(ArrayList<RegionList> regions) {
			this.regions = regions;
		}

		@Override
		public int getCount() {
			return regions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RegionViewHolder holder;
			if (convertView == null) {
				holder = new RegionViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.city_pop_choose_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.city_pop_choose_view);
				convertView.setTag(holder);
			} else {
				holder = (RegionViewHolder) convertView.getTag();
			}
			
			holder.label.setText(regions.get(position).regionname);
			holder.label.setTag(position);
			holder.label.setOnClickListener(new RegionClickListener(CinemaFragment.this, this));
			return convertView;
		}

		class RegionViewHolder {
			TextView label;
		}
	}

	/**
	 * An area tap does nothing until a region list has built areaPopup. A location tap restarts
	 * the locate animation, and its end listener writes the final text.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.txt_cinema_area:
			if (areaPopup != null) {
				areaArrow.setVisibility(View.VISIBLE);
				areaPopup.showAsDropDown((View) areaText);
			}
			break;
		case R.id.cinema_now_location_image:
			locationImage.startAnimation(locationAnimation);
			locationText.setText("当前位置：定位中...");
		}
	}

	
}
