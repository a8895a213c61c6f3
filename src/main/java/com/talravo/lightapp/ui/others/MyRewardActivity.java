/*
 * Screen that lists the user's received rewards a page at a time. initContent builds the list with
 * a footer and a ScrollLoadListener, then sends request 113 for page 0. Each reply reaches
 * handleMessage, which either creates the adapter from the first page or appends a later page,
 * while code -9999 reports a network failure. ScrollLoadListener calls onPageChanged to ask for
 * further pages. The loading flag is set while a request is out and cleared once a reply is
 * handled, and canScroll reports it. A retry button resends the page-0 request after the first
 * load fails.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LotteryRewards;
import com.talravo.lightapp.bean.UserReward;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.RewardAdapter;
import com.talravo.lightapp.ui.widget.BaseListView;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class MyRewardActivity extends BaseActivity implements
		View.OnClickListener, ScrollListener {
	private BaseListView listView;
	private ScrollLoadListener scrollListener;
	private RewardAdapter adapter;
	/**
	 * Backing list shared with the adapter. It stays null until the first successful reply, and
	 * that null is what marks "first page" both in handleRewardData and in the failure branch of
	 * handleMessage.
	 */
	private ArrayList<Object> lotteries;
	/**
	 * Starts true because initContent sends the first request straight away.
	 */
	private boolean loading = true;
	private View footerView;
	private TextView footerText;
	private ImageView zeroImage;
	private LinearLayout errorContainer;
	private Button retryButton;
	private ArrayList<UserReward> rewards = new ArrayList<UserReward>();
	private Comparator<UserReward> comparator = new RewardEndTimeComparator(MyRewardActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotSearchEdit.setFocusable(false);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("我收到的奖励");
	}

	@Override
	public void initContent() {
		View content = LayoutInflater.from(this).inflate(
				R.layout.activity_my_reward, null);
		listView = (BaseListView) content.findViewById(R.id.reward_list_view);
		zeroImage = (ImageView) content.findViewById(R.id.reward_image_zero);
		errorContainer = (LinearLayout) content.findViewById(R.id.web_error_container);
		retryButton = (Button) content.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		
		footerView = LayoutInflater.from(this).inflate(
				R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);
		
		scrollListener = new ScrollLoadListener(this);
		listView.setOnScrollListener(scrollListener);
		listView.addFooterView(footerView);
		
		// Page 0 request; the reply comes back through handler to handleMessage with what == 113.
		ApiRequest.request(this, 113, handler,
				new Object[]{buildParams(0)});
		showLoading(getString(R.string.wait_loading));
		contentFrame.addView(content);
	}
	
	@Override
	protected void onResume() {
		b_2.a("MyRewardActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		b_2.b("MyRewardActivity");
		super.onPause();
	}

	/**
	 * Parameters for request 113: the current user's uid, the page number as given, and a fixed
	 * page size of 10. MyApplication.userInfo must be non-null when this runs.
	 */
	private HashMap<String, Object> buildParams(int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("page", position);
		params.put("step", 10);
		return params;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch so the spinner clears on success, failure and unknown codes
		// alike.
		hideLoading();
		switch (msg.what) {
		case 113:
			handleRewardData(msg);
			break;
		case -9999:
			// No list yet means the first page failed, so the error panel with its retry button is
			// shown. Otherwise a later page failed, and paging is stopped as if the end had been
			// reached.
			if (lotteries == null) {
				hideLoading();
				showToast("联网失败,请稍后重试");
				errorContainer.setVisibility(View.VISIBLE);
			} else {
				scrollListener.setLoadFinished(true);
				// When the visible child count equals the list's item count, every row already
				// fits on screen, so the end-of-list footer is hidden rather than shown.
				if (listView.getChildCount() == listView.getCount()) {
					footerView.setVisibility(View.GONE);
				} else {
					footerText.setText("别闹~加载完毕啦");
					footerView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * First reply: its list becomes the shared backing list, and zero items shows the empty-state
	 * image instead of the list. Later replies: an empty page stops further paging, and a
	 * non-empty page is appended. Every path clears loading so the next page may be requested.
	 */
	private void handleRewardData(Message msg) {
		if (lotteries == null) {
			LotteryRewards rewards = (LotteryRewards) msg.obj;
			lotteries = rewards.lotteries;
			if (lotteries.size() <= 0) {
				listView.setVisibility(View.GONE);
				zeroImage.setVisibility(View.VISIBLE);
			} else {
				adapter = new RewardAdapter(this, lotteries);
				listView.setAdapter(adapter);
				footerView.setVisibility(View.GONE);
			}
		} else {
			LotteryRewards rewards = (LotteryRewards) msg.obj;
			if (rewards.lotteries.size() == 0) {
				scrollListener.setLoadFinished(true);
				if (listView.getChildCount() == listView.getCount()) {
					footerView.setVisibility(View.GONE);
				} else {
					footerText.setText("别闹~加载完毕啦");
					footerView.setVisibility(View.VISIBLE);
				}
			} else {
				// Appending into the same list object the adapter was built with is what lets
				// notifyDataSetChanged show the new rows.
				lotteries.addAll(rewards.lotteries);
				adapter.notifyDataSetChanged();
			}
		}
		this.loading = false;
	}

	@Override
	public void onPageChanged(int page) {
		loading = true;
		footerView.setVisibility(View.VISIBLE);
		if (listView.getChildCount() == listView.getCount()) {
			footerText.setVisibility(View.GONE);
		} else {
			footerText.setText("加载中...");
			footerText.setVisibility(View.VISIBLE);
		}
		ApiRequest.request(this, 113, handler,
				new Object[]{buildParams(page)});
	}

	@Override
	public boolean canScroll() {
		return this.loading;
	}

	@Override
	public void onScrolled(float percent) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Retry after a failed first load. lotteries is still null, so the reply to this page-0
		// request is handled as a first page.
		case R.id.web_error_retry:
			errorContainer.setVisibility(View.GONE);
			ApiRequest.request(this, 113, handler, new Object[]{buildParams(0)});
			break;
		default:
			break;
		}
	}

}
