/*
 * Shows one cinema's page: a cover flow of its films, the cinema's address and phone, and an
 * expandable list where each group is a showing of the chosen film on the chosen day and each
 * child is a sales channel with its price. initContent sends request 130 for the cinema.
 * handleMessage takes that reply, moves the intent's film to the front and sends request 131,
 * whose reply fills both day menus, the film name and grade, and the adapter. movieIndex, day and
 * dayIndex are shared state that buildParams turns into query parameters. Tapping a channel opens
 * the player on a redirect URL built from the showing, the channel and the current day.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CinemaDetailsInfo;
import com.talravo.lightapp.bean.CinemaDetailsTotal;
import com.talravo.lightapp.bean.CoverFlowFilm;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.network.UrlBuilder;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.CoverFlowAdapter;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;
import com.talravo.lightapp.ui.widget.MovieDayMenuView;
import com.talravo.lightapp.ui.widget.coverflow.FancyCoverFlow;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CinemaDetailsActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Hidden once the first non-null 131 reply has been shown.
	 */
	private LinearLayout baseLayout;
	private ExpandableListView listView;
	private CinemaDetailsAdapter adapter;
	private TextView movieNameText;
	private TextView movieGradeText;
	/**
	 * The header set scrolls with the list; the copy set lives in the outer frame, and
	 * handleMessage gives both the same name, grade and days.
	 */
	LinearLayout topLayout;
	MovieDayMenuView dayMenu;
	private LinearLayout enterLayout;
	private TextView addressText;
	private LinearLayout phoneLayout;
	LinearLayout copyTopLayout;
	private LinearLayout copyEnterLayout;
	private TextView copyMovieNameText;
	private TextView copyMovieGradeText;
	MovieDayMenuView copyDayMenu;
	private FancyCoverFlow coverFlow;
	private CoverFlowAdapter coverFlowAdapter;
	private LinearLayout errorContainer;
	private Button retryButton;
	private View footerView;
	
	private String cinemaId;
	private String movieId;
	/**
	 * Index into films; buildParams and both enter buttons compare it to films.size() before
	 * reading.
	 */
	int movieIndex;		//电影截取序列
	/**
	 * Set from details.days at dayIndex and sent as the day in mode 3 and in the channel redirect
	 * URL.
	 */
	String day = "";		//场次查询日期
	int dayIndex = 0;
	
	/**
	 * The same list is cleared and refilled on each 130 reply, then handed to a new
	 * CoverFlowAdapter.
	 */
	ArrayList<CoverFlowFilm> films = new ArrayList<CoverFlowFilm>();
	/**
	 * Latest 131 reply; onChildClick reads its showings, so it must match what the list is
	 * showing.
	 */
	CinemaDetailsInfo details;
	
	AdapterView.OnItemClickListener itemClickListener = new CinemaListItemClickListener(this);
	AdapterView.OnItemSelectedListener itemSelectedListener = new CinemaListItemSelectListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		searchLayout.setFocusable(false);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		hotSearchEdit.requestFocus();
		setBackButton(R.drawable.player_back_selector, null);
		String name = getIntent().getStringExtra("cinemaName");
		setTitleText("电影院");
		if (name != null && !name.equals("")) {
			setTitleText(name);
		}
		showLoading(getString(R.string.wait_loading));
	}

	@Override
	public void initContent() {
		// Both headers are added before any adapter is set, which older ListView versions require;
		// setAdapter happens only later, in the 131 reply.
		View cinemaDetails = LayoutInflater.from(this).inflate(R.layout.header_cinema_details_list, null);
		coverFlow = (FancyCoverFlow) cinemaDetails.findViewById(R.id.cover_flow);
		// Unselected covers keep full alpha and saturation, shrink to 70% and do not rotate.
		coverFlow.setUnselectedAlpha(1.0f);
		coverFlow.setUnselectedSaturation(1.0f);
		coverFlow.setUnselectedScale(0.70f);
		coverFlow.setSpacing(10);
		coverFlow.setMaxRotation(0);
		coverFlow.setScaleDownGravity(0.0f);
		coverFlow.setOnItemClickListener(itemClickListener);
		coverFlow.setOnItemSelectedListener(itemSelectedListener);
		addressText = (TextView) cinemaDetails.findViewById(R.id.cinema_detail_address_txt);
		phoneLayout = (LinearLayout) cinemaDetails.findViewById(R.id.cinema_phone_linear);
		phoneLayout.setOnClickListener(this);
		
		View listHeader = LayoutInflater.from(this).inflate(R.layout.header_cinema_details_list_two, null);
		enterLayout = (LinearLayout) listHeader.findViewById(R.id.cinema_enter_linear);
		topLayout = (LinearLayout) listHeader.findViewById(R.id.cinema_detail_top_linear);
		movieNameText = (TextView) listHeader.findViewById(R.id.cinema_detail_movie_name_txt);
		movieGradeText = (TextView) listHeader.findViewById(R.id.cinema_detail_movie_grade_txt);
		dayMenu = (MovieDayMenuView) listHeader.findViewById(R.id.movie_day_menu);
		dayMenu.setFocusable(false);
		enterLayout.setOnClickListener(this);
		
		View frame = LayoutInflater.from(this).inflate(R.layout.activity_cinema_details, null);
		baseLayout = (LinearLayout) frame.findViewById(R.id.cinema_detail_base_linear);
		listView = (ExpandableListView) frame.findViewById(R.id.cinema_detail_expandable_listview);
		copyTopLayout = (LinearLayout) frame.findViewById(R.id.cinema_detail_copy_top_linear);
		copyEnterLayout = (LinearLayout) frame.findViewById(R.id.copy_cinema_enter_linear);
		copyMovieNameText = (TextView) frame.findViewById(R.id.copy_cinema_detail_movie_name_txt);
		copyMovieGradeText = (TextView) frame.findViewById(R.id.copy_cinema_detail_movie_grade_txt);
		copyDayMenu = (MovieDayMenuView) frame.findViewById(R.id.copy_movie_day_menu);
		copyDayMenu.setFocusable(false);
		copyEnterLayout.setOnClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.cinema_detail_footer_view, null);
		
		errorContainer = (LinearLayout) frame.findViewById(R.id.web_error_container);
		retryButton = (Button) frame.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		
		adapter = new CinemaDetailsAdapter();
		listView.setOnChildClickListener(this);
		listView.addHeaderView(cinemaDetails);
		listView.addHeaderView(listHeader);
		listView.setOnScrollListener(new CinemaDetailsScrollListener(this));
		listView.setOnGroupClickListener(new CinemaGroupClickListener(this));
		contentFrame.addView(frame);
		// cinemaId must be read before buildParams(1) runs on the next line, or the request goes
		// out without it.
		cinemaId = getIntent().getStringExtra("cinemaId");
		movieId = getIntent().getStringExtra("movieId");
		ApiRequest.request(this, 130, handler, new Object[] { buildParams(1) });

	}
	
	// 1: cinema only, 2: plus the selected movie, 3: plus the selected day
	 HashMap<String, Object> buildParams(int id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (id == 1) {
			params.put("cinemanid", cinemaId);
		} else if (id == 2) {
			params.put("cinemanid", cinemaId);
			if (movieIndex < films.size()) {
				params.put("movieid", films.get(movieIndex).movieId);
			}
		} else if (id == 3) {
			params.put("cinemanid", cinemaId);
			if (movieIndex < films.size()) {
				params.put("movieid", films.get(movieIndex).movieId);
			}
			params.put("day", day);
		}
		return params;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 130:
			CinemaDetailsTotal total = (CinemaDetailsTotal) msg.obj;
			if (total != null) {
				ArrayList<CoverFlowFilm> coverFlowFilms = total.coverFlowFilms;
				if (coverFlowFilms != null && coverFlowFilms.size() > 0) {
					// An empty or null film list leaves the previous films and adapter untouched.
					if (films.size() > 0) {
						films.clear();
					}
					films.addAll(coverFlowFilms);
					// Moves the film named in the intent to the front, e.g. [A, B, C] with movieId
					// B becomes [B, A, C]; if none matches, the order is kept.
					if (movieId != null && !movieId.equals("")) {
						for (int i = 0; i < films.size(); i++) {
							CoverFlowFilm film = films.get(i);
							if (film.movieId.equals(movieId)) {
								films.remove(i);
								films.add(0, film);
								break;
							}
						}
					}
					coverFlowAdapter = new CoverFlowAdapter(this);
					coverFlowAdapter.setFilms(films);
					coverFlow.setAdapter(coverFlowAdapter);
				}
				// Address and phone are set even when no films came back; the phone goes into the
				// view's tag, which onClick reads back.
				addressText.setText(total.cinemaAddress);
				phoneLayout.setTag(total.phone);
				// Mode 2 sends no day, so the days list in the 131 reply is what sets day.
				ApiRequest.request(this, 131, handler, new Object[] { buildParams(2) });
			}
			break;
			
		case 131:
			// The adapter holds the same object, so clearing its showings and dropping the footer
			// before reading the reply leaves an empty list if the reply is null.
			if (details != null) {
				details.moviePlayInfos.clear();
			}
			listView.removeFooterView(footerView);
			details = (CinemaDetailsInfo) msg.obj;
			if (details != null) {
				// The chosen day's index stays while the returned days reach it; a new film (998)
				// starts again at the first. If no days come back, day keeps its previous value.
				if (details.days != null && details.days.size() != 0) {
					if (dayIndex >= details.days.size()) dayIndex = 0;
					day = details.days.get(dayIndex);
					dayMenu.setData(details.days);
					dayMenu.setSelected(dayIndex);
					copyDayMenu.setData(details.days);
					copyDayMenu.setSelected(dayIndex);
				}
				// New listeners are attached on every reply, one for the header menu and one for
				// the copy menu.
				dayMenu.setOnMenuItemClickListener(new DayMenuSelectListener(this));
				copyDayMenu.setOnMenuItemClickListener(new DayMenuTabSelectListener(this));
				movieNameText.setText(details.movieName);
				copyMovieNameText.setText(details.movieName);
				movieGradeText.setText(details.grade);
				copyMovieGradeText.setText(details.grade);
				adapter.setDetails(details);
				// The footer shows only when the day has no showings; the removal at the top of
				// this case keeps it from being added twice.
				if (details.moviePlayInfos.size() == 0) {
					listView.addFooterView(footerView);
				} else {
					listView.removeFooterView(footerView);
				}
				// Setting the adapter again makes the list rebuild from the new details.
				listView.setAdapter(adapter);
				baseLayout.setVisibility(View.GONE);
				hideLoading();
			}
			break;
			
		// Shows the error container; its retry button starts over from request 130.
		case -9999:
			hideLoading();
			errorContainer.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The index travels as a boxed Integer in obj; the 998 message reaches detailsHandler after
	 * 1000 ms.
	 */
	void sendDelayedRefresh(int index) {
		Message message = new Message();
		message.what = 998;
		message.obj = index;
		detailsHandler.sendMessageDelayed(message, 1000);
	}
	
	/**
	 * Loops until no 998 message is left queued, so every pending delayed refresh is dropped.
	 */
	final void cancelPendingRefresh() {
		while (detailsHandler.hasMessages(998)) {
			detailsHandler.removeMessages(998);
		}
	}
	
	/**
	 * It is declared below its users, but those methods only run after construction, so the field
	 * is set by then.
	 */
	final private Handler detailsHandler = new CinemaDetailsHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cinema_enter_linear:
			// The same bound as buildParams; with no films the check fails and nothing opens.
			if (films != null && movieIndex <= films.size() - 1) {
				startActivity(new Intent(this, MovieDetailActivity.class).putExtra("movieid", films.get(movieIndex).movieId));
			}
			break;
			
		case R.id.web_error_retry:
			// Retry hides the error and repeats the whole chain from mode 1.
			errorContainer.setVisibility(View.GONE);
			showLoading(getString(R.string.wait_loading));
			ApiRequest.request(this, 130, handler, new Object[] { buildParams(1) });
			break;
			
		case R.id.copy_cinema_enter_linear:
			if (films != null && movieIndex <= films.size() - 1) {
				startActivity(new Intent(this, MovieDetailActivity.class).putExtra("movieid", films.get(movieIndex).movieId));
			}
			break;
			
		case R.id.cinema_phone_linear:
			// The tag is null until a 130 reply arrives, so a tap before then does nothing;
			// ACTION_CALL places the call directly instead of opening the dialer.
			String str = (String) v.getTag();
			if (str != null && !str.equals("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + str));
				startActivity(intent);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		com.c.a.b_2.a("CinemaDetailsActivity");
		super.onResume();
	};
	
	@Override
	protected void onPause() {
		com.c.a.b_2.b("CinemaDetailsActivity");
		super.onPause();
	};

	
	/**
	 * Groups come from details.moviePlayInfos and children from each showing's diffChannelses;
	 * details must be set before the list asks for counts, which handleMessage ensures by calling
	 * setDetails before setAdapter.
	 */
	private class CinemaDetailsAdapter extends BaseExpandableListAdapter {

		private CinemaDetailsInfo details;
		
		public CinemaDetailsAdapter() {
			
		}
		
		/**
		 * Empties the previous details' showings before switching to the new ones.
		 */
		public void setDetails(CinemaDetailsInfo details) {
			if (this.details != null) {
				this.details.moviePlayInfos.clear();
			}
			this.details = details;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return details.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return details.moviePlayInfos.get(groupPosition).diffChannelses.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// One ViewHolder class serves group and child rows; each kind fills only its own
			// fields.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(R.layout.expandable_child_item_view, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.expandable_child_icon);
				holder.channelName = (TextView) convertView.findViewById(R.id.expandable_child_buessiness);
				holder.childPrice = (TextView) convertView.findViewById(R.id.expandable_child_money);
				holder.childDivider = convertView.findViewById(R.id.expandable_child_bottom_view);
				holder.corner = (ImageView) convertView.findViewById(R.id.expandable_child_corner);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			ImageUtils.display(details.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).icon, holder.icon);
			holder.channelName.setText(details.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeName);
			holder.childPrice.setText(details.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).price);
			// The first channel under a showing hides its divider and shows the corner image;
			// later channels do the opposite.
			if (childPosition == 0) {
				holder.childDivider.setVisibility(View.GONE);
				holder.corner.setVisibility(View.VISIBLE);
			} else {
				holder.childDivider.setVisibility(View.VISIBLE);
				holder.corner.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return details.moviePlayInfos.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return details.moviePlayInfos.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CinemaDetailsActivity.this).inflate(R.layout.expandable_group_item_view, null);
				holder.startTime = (TextView) convertView.findViewById(R.id.expandable_group_start_time);
				holder.endTime = (TextView) convertView.findViewById(R.id.expandable_group_end_time);
				holder.hallType = (TextView) convertView.findViewById(R.id.expandable_group_type);
				holder.hallName = (TextView) convertView.findViewById(R.id.expandable_group_room);
				holder.price = (TextView) convertView.findViewById(R.id.expandable_group_money);
				holder.compareButton = (Button) convertView.findViewById(R.id.expandable_group_compair_price);
				holder.groupDivider = convertView.findViewById(R.id.expandable_group_bottom_view);
				convertView.setTag(holder);
			} 
			holder = (ViewHolder) convertView.getTag();
			holder.startTime.setText(details.moviePlayInfos.get(groupPosition).playTime);
			holder.endTime.setText(details.moviePlayInfos.get(groupPosition).endTime + "散场");
			holder.hallType.setText(details.moviePlayInfos.get(groupPosition).hallType);
			holder.hallName.setText(details.moviePlayInfos.get(groupPosition).hallName);
			holder.price.setText(details.moviePlayInfos.get(groupPosition).price);
			// The compare button shows the channel count, e.g. 3 channels gives "3家比价"; with one
			// channel or fewer the group is collapsed while binding, so it stays closed.
			if (details.moviePlayInfos.get(groupPosition).diffChannelses.size() > 1) {
				holder.compareButton.setVisibility(View.VISIBLE);
				holder.compareButton.setText(details.moviePlayInfos.get(groupPosition).diffChannelses.size() + "家比价");
			} else {
				holder.compareButton.setVisibility(View.GONE);
				listView.collapseGroup(groupPosition);
			}
			// The divider is hidden while expanded so the channel rows follow straight after the
			// group.
			if (listView.isGroupExpanded(groupPosition)) {
				holder.groupDivider.setVisibility(View.GONE);
			} else {
				holder.groupDivider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for taps to reach onChildClick.
			return true;
		}
		
		class ViewHolder {
			TextView startTime;
			TextView endTime;
			TextView hallType;
			TextView hallName;
			TextView price;
			Button compareButton;
			View groupDivider;
			
			ImageView icon;
			TextView channelName;
			TextView childPrice;
			View childDivider;
			ImageView corner;
		}
		
		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The local cinemaId and movieId hide the fields, so the showing's own ids go into the
		// URL, followed by the channel's typeId and the current day. Returning true marks the tap
		// as handled.
		Intent intent = new Intent(this, NewLightAppPlayer.class);
		StringBuilder builder = new StringBuilder();
		builder.append(UrlBuilder.getManmanBaseUrl()).append("movies/redirect?cid=%s&mid=%s&tid=%s&day=%s");
		String cinemaId = details.moviePlayInfos.get(groupPosition).cinemaId;
		String movieId = details.moviePlayInfos.get(groupPosition).movieId;
		String typeId = details.moviePlayInfos.get(groupPosition).diffChannelses.get(childPosition).typeId;
		String day = this.day;
		intent.putExtra("url", String.format(builder.toString(), cinemaId, movieId, typeId, day));
		intent.putExtra("text", "");
		startActivity(intent);
		return true;
	}
}
