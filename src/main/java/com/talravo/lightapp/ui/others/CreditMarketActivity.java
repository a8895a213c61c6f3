/*
 * Lists credit-market items in a paged grid. initContent builds the grid with two footer views and
 * sends request 120 for page 0, in steps of 10, through marketHandler; showMarketItems appends
 * each reply delivered to handleMessage to cells. Later pages come from onPageChanged, which is
 * driven by the ScrollLoadListener attached after the first non-empty reply. An empty reply marks
 * loading finished and shows the end-of-list footer. A successful result for request code 1
 * reloads from page 0.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.MarketCell;
import com.talravo.lightapp.bean.MarketItem;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.MarketAdapter;
import com.talravo.lightapp.ui.widget.GridViewWithHeaderAndFooter;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CreditMarketActivity extends BaseActivity implements View.OnClickListener,
ScrollListener{
	
	private View contentView;
	
	TextView userCreditInstruction;
	private ImageView userCreditImage;
	private ImageView instructionButton;
	private TextView explainText;
	private View footerView;
	
	//父容器
	GridViewWithHeaderAndFooter gridView;
	//适配器
	MarketAdapter marketAdapter;
	
	//分页相关
	private boolean firstLoad = true;
	
	private ScrollLoadListener scrollListener;
	
	private TextView footerText;
	
	/**
	 * Starts as an empty item and is replaced by each reply, so showMarketItems reads the latest
	 * page through it.
	 */
	MarketItem marketItem = new MarketItem();
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 120:
			// Stored before showMarketItems runs, because that method tests this field's cells
			// rather than its argument's.
			marketItem = (MarketItem)msg.obj;
			firstLoad = false;
			showMarketItems(msg.obj);
			break;
		default:
			break;
		}
	}
	
	ArrayList<MarketCell> cells = new ArrayList<MarketCell>();
	
	public Handler marketHandler = new CreditMarketHandler(CreditMarketActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		searchLayout.setFocusable(false);		
		focusEdit.setFocusable(false);
		
		setBackButton(R.drawable.player_back_selector, null);

		setTitleText("积分商城");
	}
	
	@Override
	public void initContent() {
		
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_credit_market, null);
		
		gridView = (GridViewWithHeaderAndFooter)contentView.findViewById(R.id.market_gridview);
		
		userCreditImage = (ImageView)contentView.findViewById(R.id.user_credit_image);
		// A non-empty phone number picks the credit image; a null or "" number picks the
		// not-logged-in image.
		if(MyApplication.userInfo.phone != null && !MyApplication.userInfo.phone.equals("")){
			userCreditImage.setBackgroundResource(R.drawable.credit_market_image);
		}else{
			userCreditImage.setBackgroundResource(R.drawable.about_icon_no_login);
		}
		
		footerView = LayoutInflater.from(this).inflate(R.layout.main_frg_foot_txt, null);
		footerText = (TextView) footerView.findViewById(R.id.foot_txt);
		// This footer carries the end-of-list text; showMarketItems hides it while pages keep
		// arriving.
		gridView.addFooterView(footerView);
		
		instructionButton = (ImageView)contentView.findViewById(R.id.market_credit_instruction);
		userCreditInstruction = (TextView)contentView.findViewById(R.id.user_credit_instruction);
		
		instructionButton.setOnClickListener(this);
		
		gridView.setOnItemClickListener(new CreditMarketItemClickListener(CreditMarketActivity.this));
		
		marketAdapter = new MarketAdapter(CreditMarketActivity.this);
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("uid", MyApplication.userInfo.uid);
		map.put("page", 0);
		map.put("step", 10);
		ApiRequest.request(this, 120, marketHandler, new Object[]{map});
		
		View view1 = LayoutInflater.from(this).inflate(R.layout.credit_grid_view_footer, null);
		explainText = (TextView)view1.findViewById(R.id.credit_market_explains);
		gridView.addFooterView(view1);
		
		contentFrame.addView(contentView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(this.getClass().getSimpleName());
	}
	@Override
	protected void onPause() {
		b_2.b(this.getClass().getSimpleName());
		super.onPause();
	}
	
	private void showMarketItems(Object obj){
		MarketItem item = (MarketItem) obj;
		if (marketItem.cells.size() > 0) {
			cells.addAll(item.cells);
			marketAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);
			// Created once, on the first non-empty page, so scroll paging only starts after data
			// exists.
			if (scrollListener == null) {
				scrollListener = new ScrollLoadListener(this);
				gridView.setOnScrollListener(scrollListener);
			}
		} else {
			if (scrollListener != null) {
				// Still null when the very first page is empty; in that case only the footer text
				// marks the end.
				scrollListener.setLoadFinished(true);
			}
			footerText.setText("别闹~加载完毕啦");
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(instructionButton)){
			startActivity(new Intent(CreditMarketActivity.this,CreditInstructionActivity.class));
		}
		
	}
	
	@Override
	public void onPageChanged(int page) {
		firstLoad = true;
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("uid", MyApplication.userInfo.uid);
		map.put("page", page);
		map.put("step", 10);
		// Sent through the inherited handler instead of marketHandler, with the page number
		// supplied by the scroll listener.
		ApiRequest.request(this, 120, handler, new Object[]{map});
	}

	/**
	 * Reports firstLoad, which is true before the first reply and again from each onPageChanged
	 * request until handleMessage receives its reply.
	 */
	@Override
	public boolean canScroll() {
		return firstLoad;
	}

	@Override
	public void onScrolled(float scrollY) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode -1 equals Activity.RESULT_OK. CreditMarketHandler clears cells before the
		// page-0 reply is appended.
		if(requestCode == 1 && resultCode == -1){
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("uid", MyApplication.userInfo.uid);
			map.put("page", 0);
			map.put("step", 10);
			ApiRequest.request(this, 120, marketHandler, new Object[]{map});
		}
	}

}
