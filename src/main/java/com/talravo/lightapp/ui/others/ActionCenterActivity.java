/*
 * Lists activities page by page. initContent requests page 0; replies come to handleMessage, where
 * 110 feeds onActivitiesLoaded and -9999 shows either the error view or an end-of-list footer.
 * ScrollLoadListener calls onPageChanged with the next index, and canScroll reports the loading
 * flag back to it. After each page, items whose period is "0" or "2" are moved to the end and
 * sorted with the comparator. A successful login through request code 3 or 1 resets to page 0 and
 * rebuilds the list.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.ActionCenterTotal;
import com.talravo.lightapp.bean.SimpleActivityItem;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.ActionCenterAdapter;
import com.talravo.lightapp.ui.widget.BaseListView;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ActionCenterActivity extends BaseActivity implements
		View.OnClickListener, ScrollListener {
	@SuppressWarnings("unused")
	private int pageSize = 20;
	/**
	 * Set to false after each 110 reply and to true by onPageChanged and after login; a -9999
	 * reply leaves it unchanged.
	 */
	private boolean loading = true;
	private BaseListView listView;
	private RelativeLayout emptyLayout;
	private LinearLayout errorContainer;
	private Button retryButton;
	private ArrayList<SimpleActivityItem> activities;
	private ActionCenterAdapter adapter;
	
	private View footerView;
	private TextView footerTxt;
	
	private ScrollLoadListener scrollListener;
	//按截至时间降序排列的对象 
	private Comparator<SimpleActivityItem> comparator = new ActivityEndTimeComparator(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotSearchEdit.setFocusable(false);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("活动中心");
		setMenuButton(R.drawable.selector_user_reward_btn, null);
		menuButton.setOnClickListener(this);
	}
	
	@Override
	public void initContent() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_action_center, null);
		listView = (BaseListView) contentView.findViewById(R.id.activity_list);
		errorContainer = (LinearLayout) contentView.findViewById(R.id.web_error_container);
		emptyLayout = (RelativeLayout)contentView.findViewById(R.id.activity_no_rl);
		retryButton = (Button) contentView.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
		footerTxt = (TextView) footerView.findViewById(R.id.foot_txt);
		footerView.setVisibility(View.GONE);		
		
		scrollListener = new ScrollLoadListener(this);
		listView.setOnScrollListener(scrollListener);
		// The footer is added here, before onActivitiesLoaded first calls setAdapter; older
		// platform versions require footers to be added before an adapter is set.
		listView.addFooterView(footerView);
		
		contentFrame.addView(contentView);
		// The loading dialog opened next is closed by hideLoading at the top of handleMessage when
		// any reply arrives.
		requestPage(0);
		showLoading(getString(R.string.wait_loading));
	}
	
	@Override
	protected void onResume() {
		b_2.a("ActionCenterActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		b_2.b("ActionCenterActivity");
		super.onPause();
	}
	
	private void requestPage(int pageIndex) {
		ApiRequest.request(this, 110, handler, buildParams(pageIndex));
	}
	
	private HashMap<String, Object> buildParams(int pageIndex) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", pageIndex);
		// Every page request sends the current uid along with the page index exactly as given;
		// page 0 is the first page.
		params.put("uid",MyApplication.userInfo.uid);
		return params;
	}
	
	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		switch(msg.what) {
		case -9999:
			// A failure before any list exists shows the error view with its retry button. Once a
			// list exists, a failure is treated as the end of the list: paging stops and the
			// footer shows the end text.
			if(activities == null) {
				hideLoading();
				showToast("联网失败,请稍后重试");
				errorContainer.setVisibility(View.VISIBLE);
			} else {
				scrollListener.setLoadFinished(true);
				footerTxt.setText("别闹~加载完毕啦");
				footerView.setVisibility(View.VISIBLE);
			}
			break;
		case 110:
			onActivitiesLoaded(msg);
			break;
		default:
			break;
		}
	}
	
	private void onActivitiesLoaded(Message msg) {
		// A null list marks the first reply. Its list becomes the adapter's data, and later pages
		// are appended to this same object. The adapter is only created if the first page is
		// non-empty; a reload clears the list to null and comes back here.
		if(activities == null) {
			activities = ((ActionCenterTotal) msg.obj).activitys;
			if (activities.size() > 0) {
				//将 period 为 0 或 2 的活动排到队尾
				moveDeferredToEnd(activities);
				adapter = new ActionCenterAdapter(this,activities);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			ActionCenterTotal total = (ActionCenterTotal) msg.obj;
			if(total.activitys.size() == 0) {
				scrollListener.setLoadFinished(true);
				// When the child count equals the item count, every row and the footer fit on
				// screen, so the end text is hidden for a list shorter than the screen.
				if (listView.getChildCount() == listView.getCount()) {
					footerView.setVisibility(View.GONE);
				} else {
					footerTxt.setText("别闹~加载完毕啦");
					footerView.setVisibility(View.VISIBLE);
				}
			} else {
				// The move runs over the whole list again, so deferred items from earlier pages
				// are pulled out and re-sorted together with the new ones. For example, [A(1),
				// B(0)] plus [C(1), D(2)] becomes [A, C], followed by B and D in comparator order.
				activities.addAll(total.activitys);
				//将 period 为 0 或 2 的活动排到队尾
				moveDeferredToEnd(activities);
				adapter.notifyDataSetChanged();
			}
		}
		loading = false;
	}
	
	/**
	 * 将所有 period 为 0 或 2 的活动排列到队尾
	 */
	private ArrayList<SimpleActivityItem> deferredItems = new ArrayList<SimpleActivityItem>();
	private void moveDeferredToEnd(ArrayList<SimpleActivityItem> data) {
		//1、将 period 为 0 或 2 的活动都单独取出
		for(int i=0;i<data.size();i++){
			SimpleActivityItem item = data.get(i);
			if(item.period.equals("0")||item.period.equals("2")){
				// After a removal, the index steps back so the element that shifts into slot i is
				// checked too. For [X(0), Y(2), Z(1)]: X is removed, Y moves to slot 0 and is
				// removed, Z is then checked at 0 and kept.
				data.remove(i);
				deferredItems.add(item);
				i--;
			}
		}
		//2、对取出的活动排序
		Collections.sort(deferredItems, comparator);
		
		//3、将取出的活动拼接到队尾
		data.addAll(deferredItems);
		// Without this clear, the next call would append these items a second time.
		deferredItems.clear();
	}
	
	@Override
	public void onPageChanged(int index) {
		// The footer shows "加载中..." until the reply either appends items or marks the list as
		// finished.
		loading = true;
		footerView.setVisibility(View.VISIBLE);
		footerTxt.setText("加载中...");
		requestPage(index);
	}

	@Override
	public boolean canScroll() {
		return loading;
	}

	@Override
	public void onScrolled(float speed) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_menu_btn:
			// A non-empty phone counts as logged in; otherwise login opens with request code 3,
			// which onActivityResult answers with a reload.
			if (!MyApplication.userInfo.phone.equals("")) {
				startActivity(new Intent(this, MyRewardActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), 3);
			}
			break;
		case R.id.web_error_retry:
			errorContainer.setVisibility(View.GONE);
			// The error view only appears while activities is null, so this page-0 reply takes the
			// first-reply branch.
			requestPage(0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For both request codes, RESULT_OK resets the scroll page and reloads from page 0.
		if(requestCode == 3) {
			if (resultCode == RESULT_OK) {
				loading = true;
				setResult(RESULT_OK);
				scrollListener.setCurrentPage(0);
				// The list is dropped, so the page-0 reply takes the first-reply branch and sets a new
				// adapter, even after an empty first page. setResult passes OK back to the caller.
				activities = null;
				requestPage(0);
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				loading = true;
				setResult(RESULT_OK);
				scrollListener.setCurrentPage(0);
				activities = null;
				requestPage(0);
			} else if(resultCode==2){
				String aid = data.getStringExtra("aid");
				for(SimpleActivityItem item:activities){
					if(item.id.equals(aid)) {
						item.hasAdd = "1";
						break;
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				// Result 3 only redraws the list with its current data.
				if(resultCode==3)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
}
