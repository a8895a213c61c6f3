/*
 * Shows the detail page of one activity, identified by the "aid" extra, and lets the user claim
 * its gift. initContent marks the id as seen, sends detail request 111 and builds the layout.
 * handleMessage fills in the texts, button state and banner from the 111 reply, and also handles
 * the 112 claim reply. The action button either claims the gift, sending the user to login first
 * if no phone is stored, or opens the claimed target. After a claim succeeds, or login returns OK,
 * request 111 is sent again so the page shows the new state.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.DetailActivity;
import com.talravo.lightapp.bean.DetailActivityItem;
import com.talravo.lightapp.bean.DetailReceive;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.entry.SplashActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;
import com.talravo.lightapp.util.AppUtils;
import com.talravo.lightapp.util.ImageUtils;

import java.util.HashMap;

public class ActionDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView stateText, simpleText, explainText, endTimeText, receiveText, bindingPhoneText;
	ImageView bannerImage;
	ScrollView scrollView;
	private Button actionButton;
	private DetailActivity detail;
	private int defaultLimit = 20;
	double imageWidth = 380, imageHeight = 648;
	private LinearLayout errorContainer;
	private Button retryButton;
	/**
	 * Set only when login returns RESULT_OK; a later claim success then skips result code 2.
	 */
	private boolean loginCompleted;

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("ActionDetailActivity");
	}

	@Override
	protected void onPause() {
		b_2.b("ActionDetailActivity");
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hotSearchEdit.setFocusable(false);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		menuButton.setVisibility(View.INVISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("");
	}

	@Override
	public void initContent() {
		// Every request from this screen sends this id together with the current user's uid, built
		// by buildParams.
		activityId = getIntent().getStringExtra("aid");
		// Seen ids are stored as one comma-joined string. A first visit appends ",id", so ""
		// becomes ",42" and then ",42,57", and sets result 3 for the caller.
		if (!isHit(activityId)) {
			AppPrefs.putString("hit_activity_id", AppPrefs.getString("hit_activity_id", "") + "," + activityId);
			setResult(3);
		}

		// The reply comes back through handler as case 111 of handleMessage; the views are still
		// blank until then.
		ApiRequest.request(this, 111, handler, new Object[] { buildParams(activityId) });

		View layoutRoot = LayoutInflater.from(this).inflate(R.layout.activity_action_detail, null);
		endTimeText = (TextView) layoutRoot.findViewById(R.id.detail_activity_end_time_txt);
		simpleText = (TextView) layoutRoot.findViewById(R.id.detail_activity_Simple_txt);
		explainText = (TextView) layoutRoot.findViewById(R.id.detail_activity_Explain_txt);
		receiveText = (TextView) layoutRoot.findViewById(R.id.detail_activity_receive_txt);
		bindingPhoneText = (TextView) layoutRoot.findViewById(R.id.detail_activity_binding_phone_txt);
		stateText = (TextView) layoutRoot.findViewById(R.id.detail_activity_state_txt);
		bannerImage = (ImageView) layoutRoot.findViewById(R.id.detail_activity_image);
		actionButton = (Button) layoutRoot.findViewById(R.id.detail_activity_button);
		scrollView = (ScrollView) layoutRoot.findViewById(R.id.detail_activity_scroll);
		errorContainer = (LinearLayout) layoutRoot.findViewById(R.id.web_error_container);
		retryButton = (Button) layoutRoot.findViewById(R.id.web_error_retry);
		retryButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		ViewTreeObserver vto = bannerImage.getViewTreeObserver();
		vto.addOnPreDrawListener(new AspectRatioPreDrawListener(this));
		contentFrame.addView(layoutRoot);
	}

	private HashMap<String, Object> buildParams(String activityId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("aid", activityId);
		return params;
	}

	private String getPhone() {
		return MyApplication.userInfo.phone;
	}

	/**
	 * The split list is compared with exact equals, so id "4" does not match a stored "42", and
	 * the leading empty element never matches a real id.
	 */
	private boolean isHit(String id) {
		String[] strs = AppPrefs.getString("hit_activity_id", "").split(",");
		for (int i = 0; i < strs.length; i++) {
			if (id.equals(strs[i])) {
				return true;
			}
		}
		return false;
	}

	private String activityId;

	/**
	 * A null detail means no 111 reply has loaded yet, so the main button just asks for the detail
	 * again.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.detail_activity_button:
			if (detail != null) {
				if (detail.hasAdd.equals("0")) {
					// With no stored phone the user goes to login first; request code 2 is matched
					// in onActivityResult.
					if (getPhone().equals("")) {
						intent = new Intent(this, LoginActivity.class);
						this.startActivityForResult(intent, 2);
					} else {
						ApiRequest.request(this, 112, handler,
								new Object[] { buildParams(activityId) });
					}
				} else if (detail.hasAdd.equals("1")) {
					// Action type "1" opens a package, "2" opens NewLightAppPlayer with the url
					// and brief text, and "3" opens LightAppPlayer with the light app; any other
					// type does nothing.
					if (detail.action.type.equals("1")) {
						openApp(detail.action.target);
					} else if (detail.action.type.equals("2")) {
						this.startActivity(new Intent(this, NewLightAppPlayer.class).putExtra("url",
								detail.action.target).putExtra("text", detail.briefly));
					} else if (detail.action.type.equals("3")) {
						this.startActivity(new Intent(this, LightAppPlayer.class).putExtra("app", detail.action.lightApp));
					}
				}
			} else {
				ApiRequest.request(this, 111, handler, new Object[] { buildParams(activityId) });
			}
			break;
		case R.id.web_error_retry:
			// The error panel is hidden before retrying; case -9999 in handleMessage shows it
			// again if the retry fails too.
			errorContainer.setVisibility(View.GONE);
			ApiRequest.request(this, 111, handler, new Object[] { buildParams(activityId) });
		default:
			break;
		}
	}

	private void openApp(String packageName) {
		// A found PackageInfo means the package is installed and can be launched; otherwise its
		// market page opens.
		PackageInfo info = AppUtils.findPackageInfo(this, packageName);
		if (info != null) {
			launchApp(packageName);
		} else {
			AppUtils.openMarketPage(this, packageName);
		}
	}

	private void launchApp(String packageName) {
		Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null for a package with no launcher activity, and then
		// nothing starts.
		if (intent != null) {
			this.startActivity(intent);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Cases are request ids: 111 is the detail reply, 112 the claim reply, -9999 a failed
		// request, and 222 a failed share.
		switch (msg.what) {
		case 111:
			DetailActivityItem item = (DetailActivityItem) msg.obj;
			if (item.error.equals("0")) {
				detail = item.detailActivity;
				// When claimed and a phone is stored, the button becomes "go use". It also shows
				// the bound phone for giftType "1" or the redemption code for giftType "2".
				// Without a phone the button keeps its layout state.
				if (detail.hasAdd.equals("1")) {
					if (!getPhone().equals("")) {
						actionButton.setText("去 使 用");
						actionButton.setTextColor(Color.rgb(255, 255, 255));
						receiveText.setVisibility(View.VISIBLE);
						if (detail.giftType.equals("1")) {
							bindingPhoneText.setText("绑定手机号：" + getPhone());
						} else if (detail.giftType.equals("2")) {
							bindingPhoneText.setText("兑换码：" + detail.code);
						}
						bindingPhoneText.setVisibility(View.VISIBLE);
					}
				} else {
					// Period "0" disables the button as ended. Period "2" with hasAdd "0" disables
					// it as all claimed.
					if (detail.period.equals("0")) {
						actionButton.setClickable(false);
						actionButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
						actionButton.setText("活动已结束");
						actionButton.setTextColor(Color.rgb(146, 146, 146));
					} else {
						if (detail.hasAdd.equals("0") && detail.period.equals("2")) {
							actionButton.setClickable(false);
							actionButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
							actionButton.setText("已 领 完");
							actionButton.setTextColor(Color.rgb(255, 255, 255));
						} else if (detail.hasAdd.equals("1") && detail.period.equals("2")) {
							if (!getPhone().equals("")) {
								actionButton.setText("去 使 用");
								actionButton.setTextColor(Color.rgb(255, 255, 255));
								receiveText.setVisibility(View.VISIBLE);
								if (detail.giftType.equals("1")) {
									bindingPhoneText.setText("绑定手机号：" + getPhone());
								} else if (detail.giftType.equals("2")) {
									bindingPhoneText.setText("兑换码：" + detail.code);
								}
								bindingPhoneText.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// The status label follows period: "2" all claimed, "0" ended, "1" in progress,
				// and only "1" gets the pink colour.
				if (detail.period.equals("2")) {
					stateText.setText("( 已领完 )");
				} else if (detail.period.equals("0")) {
					stateText.setText("( 已结束 )");
				} else if (detail.period.equals("1")) {
					stateText.setText("( 正在进行 )");
					stateText.setTextColor(Color.rgb(255, 104, 132));
				}
				// Dashes become dots and the last three characters are cut, so "YYYY-MM-DD
				// hh:mm:ss" shows as "YYYY.MM.DD hh:mm". Cutting at the original length works
				// because the replace keeps the length the same.
				endTimeText.setText(detail.endTime.replace("-", ".").substring(0, detail.endTime.length() - 3));
				// Turns the literal backslash-r-backslash-n text sent by the server into real line
				// breaks.
				String briefly = detail.briefly.replace("\\r\\n", "\n");
				simpleText.setText(briefly);
				explainText.setText(detail.explain.replace("\\r\\n", "\n"));

				ImageUtils.display(detail.image, bannerImage);
				setTitleText(detail.name);
				// The content stays hidden until a detail reply succeeds.
				scrollView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, item.errorMsg, Toast.LENGTH_SHORT).show();
			}
			break;

		case 112:
			DetailReceive dr = (DetailReceive) msg.obj;
			if (dr.error.equals("0")) {
				showToastWithDuration(this, "领取成功", Toast.LENGTH_SHORT);
				// 未经登录页返回时才回传活动id
				if (!loginCompleted) {
					// Result code 2 hands the claimed activity id back to the caller.
					Intent intent = new Intent().putExtra("aid", activityId);
					this.setResult(2, intent);
				}
				// Reloading the detail moves the button into its claimed "go use" state.
				ApiRequest.request(this, 111, handler, new Object[] { buildParams(activityId) });
			} else {
				showToastWithDuration(this, dr.errorMsg, Toast.LENGTH_SHORT);
			}
			break;
		case -9999:
			scrollView.setVisibility(View.INVISIBLE);
			errorContainer.setVisibility(View.VISIBLE);
			break;
		case 222:
			Toast.makeText(ActionDetailActivity.this, "分享失败或未安装相应的分享应用", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 从通知启动时，关闭后重新打开客户端
		int flag = getIntent().getIntExtra("from_notify", 0);
		if (flag == 1) {
			startActivity(new Intent(this, SplashActivity.class).putExtra("index", 5));
		}
		super.onDestroy();
	}

	private Toast toast2 = null;

	@Override
	public void showToastWithDuration(Context context, String toastText, int duration) {
		// One Toast is reused, so a new message replaces the text of the one showing instead of
		// stacking another.
		if (toast2 == null) {
			toast2 = Toast.makeText(context, toastText, duration);
		} else {
			toast2.setText(toastText);
			toast2.setDuration(duration);
		}
		toast2.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// 登录成功后重新加载活动详情
			this.setResult(RESULT_OK);
			loginCompleted = true;
			ApiRequest.request(this, 111, handler, new Object[] { buildParams(activityId) });
		}
	}
}
