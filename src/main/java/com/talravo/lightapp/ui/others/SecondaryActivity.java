/*
 * Category screen chosen by an "sid" extra. initContent sizes a banner image to the screen width
 * at the design ratio, and sends item clicks on the list to SecondaryItemClickListener. It then
 * shows a spinner and requests the category data with request 19. The handler and the public
 * fields are reachable by the helper classes built with this activity.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Secondary;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.CategoryAdapter;

public class SecondaryActivity extends BaseActivity {
	public ListView listView;
	ImageView bannerImage;
	/**
	 * Banner design size in pixels; only the ratio of the two is used, scaled to the screen width.
	 */
	public static int designWidth2 = 720;
	public static int designHeight = 240;
	private FrameLayout frame;
	TextView tips;
	CategoryAdapter adapter;
	public Secondary secondary = new Secondary();
	public int selectedIndex = 0;
	String sid = "1";
	private String name = "";
	ScrollView scrollView;
	/**
	 * Constructed with this activity, so it can read and update the public fields here.
	 */
	public Handler dataHandler = new SecondaryDataHandler(this);
	/**
	 * Sixteen fixed tagline strings, public so other classes can read them.
	 */
	public String[] slogans = { "快递查发有助手", "充值可以随时随地", "电影购票 没有最低只有更低",
			"先咨询 后就诊 可挂号", "爱ta就要爱ta一辈子", "下厨房  吃好是幸福的开始", "清洁上门 家庭好帮手",
			"租房认证 告别中介", "美食外卖 挡不住的诱惑", "爱旅游  别信广告  信比较", "在线订票 方便出行",
			"有了它们想住哪住哪", "打车租车可以更方便", "借贷平台 不妨试试", "家装是个大事", "上门维修 图的就是方便" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText(name);
	}

	@Override
	public void initContent() {
		View content = LayoutInflater.from(this).inflate(
				R.layout.activity_secondary, null);
		scrollView = (ScrollView) content.findViewById(R.id.secondary_scroll);
		bannerImage = (ImageView) content.findViewById(R.id.second_viewpager);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// On a 1080-pixel-wide screen the banner is 1080 wide and 1080 * 240 / 720 = 360 high. The
		// multiply comes first, so integer division only truncates the final result.
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		params.height = params.width * designHeight / designWidth2;
		bannerImage.setLayoutParams(params);
		frame = (FrameLayout) content.findViewById(R.id.frame);
		tips = (TextView) content.findViewById(R.id.second_title);
		// A missing or empty sid falls back to "1"; name may remain null.
		sid = getIntent().getStringExtra("sid");
		name = getIntent().getStringExtra("name");
		if (sid == null) {
			sid = "1";
		} else if (sid.equals("")) {
			sid = "1";
		}
		listView = (ListView) content.findViewById(R.id.second_listview);
		listView.setOnItemClickListener(new SecondaryItemClickListener(this));
		adapter = new CategoryAdapter(this);
		// The result of request 19 is delivered to dataHandler, not the base handler. The sid is sent
		// as a string.
		showLoading("请稍候");
		ApiRequest.requestCached(this, 19, dataHandler,
				false, new Object[]{"" + sid});
		contentFrame.addView(content);
	}

	@Override
	protected void onResume() {
		b_2.a("SecondaryActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		b_2.b("SecondaryActivity");
		super.onPause();
	}
	

}
