/*
 * Builds the personal page: the login box, credit figures, a red badge for the activity centre,
 * and links to feedback, update check, the intro page, the activity centre, rewards and the credit
 * screens. initContent inflates the layout, wires every clickable view to onClick, and decides
 * whether to show the badge from an intent extra. onResume repaints the login box from
 * MyApplication and, when a user exists, sends a request whose reply comes back through
 * handleMessage with what 123. Update checks go to a DataHelper that calls back onUpdateCheckStart
 * and onUpdateCheckResult, and onDestroy releases it.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b_2;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.TipItem;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.update.DataHelper;
import com.talravo.lightapp.util.UserSafeUtils;

import java.util.HashMap;

public class AboutActivity extends BaseActivity implements View.OnClickListener,
		DataHelper.UpdateListener {

	private int pageSize = 20;

	private LinearLayout feedbackLayout;
	private LinearLayout updateLayout;
	private LinearLayout manmanLayout;
	private LinearLayout activityLayout;
	private LinearLayout rewardLayout;// 用户奖励层
	private LinearLayout integralMallLayout;// 积分商城层
	private LinearLayout loginIntegralLayout;// 登入积分数据层
	private TextView loginTxt;
	private TextView logonTxt;
	private ImageView loginButton;
	private ImageView userIcon;
	private ImageView noLoginIntegralIcon;// 没有登入情况下的积分Icon
	private TextView redBallText2;
	private TextView userIntegralTxt;// 关于个人板块的中的usercredit
	private TextView needIntegralTxt;// 关于个人板块中的might_exchange
	private RelativeLayout redBallLayout;

	/**
	 * Stays null until the first tap on the update row, then is reused for later taps, so only one
	 * helper exists per activity.
	 */
	private DataHelper dataHelper = null;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		// The log-out button starts hidden when there is no user; after that, updateLoginState
		// shows or hides it.
		setMenuButtonWithWidth(0, "退出账号", 4);
		if (!MyApplication.hasUser) {
			menuButton.setVisibility(View.GONE);
		}
		menuButton.setOnClickListener(this);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("我的");
		// handleMessage below has no case for 101, but it clears the may_exchange preference on
		// every message, this one included.
		Message msg = new Message();
		msg.what = 101;
		handler.sendMessage(msg);
	}

	@Override
	public void initContent() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_about, null);

		feedbackLayout = (LinearLayout) contentView
				.findViewById(R.id.about_feedback);
		updateLayout = (LinearLayout) contentView.findViewById(R.id.about_update);
		manmanLayout = (LinearLayout) contentView.findViewById(R.id.about_manman);
		activityLayout = (LinearLayout) contentView
				.findViewById(R.id.about_activity);
		rewardLayout = (LinearLayout) contentView
				.findViewById(R.id.about_my_reward);
		loginTxt = (TextView) contentView.findViewById(R.id.about_login_txt);
		loginButton = (ImageView) contentView
				.findViewById(R.id.about_login_button);
		logonTxt = (TextView) contentView.findViewById(R.id.about_logon_txt);
		userIcon = (ImageView) contentView.findViewById(R.id.about_user_icon);
		redBallText2 = (TextView) contentView.findViewById(R.id.about_red_ball);
		integralMallLayout = (LinearLayout) contentView
				.findViewById(R.id.about_integral_mall);
		redBallLayout = (RelativeLayout) contentView
				.findViewById(R.id.about_red_ball_rl);
		loginIntegralLayout = (LinearLayout) contentView
				.findViewById(R.id.about_login_integral);
		noLoginIntegralIcon = (ImageView) contentView
				.findViewById(R.id.about_no_login_integral);
		userIntegralTxt = (TextView) contentView
				.findViewById(R.id.about_user_integral);
		needIntegralTxt = (TextView) contentView
				.findViewById(R.id.about_need_integral_to_buy);
		loginIntegralLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		manmanLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		rewardLayout.setOnClickListener(this);
		integralMallLayout.setOnClickListener(this);
		noLoginIntegralIcon.setOnClickListener(this);
		// The badge shows only when the extra is non-empty, parses to a number above zero and the
		// preference flag is still false. For example, "3" shows 3 and "0" shows nothing. Once the
		// flag is set by opening the activity centre, the badge is not shown on later launches.
		String hitNum = getIntent().getStringExtra("hit_activity_num");
		if (!hitNum.equals("")&&!AppPrefs.getBoolean("hit_red_ball_is_show", false)) {
			if ((Integer.valueOf(hitNum) > 0)) {
				redBallText2.setText(hitNum);
				redBallLayout.setVisibility(View.VISIBLE);
			}
		}
		contentFrame.addView(contentView);
	}

	@Override
	public void onClick(View v) {
		// The update row, the feedback row and the base-class menu button are matched by object
		// identity; the other rows are matched by view id.
		if (v.equals(updateLayout)) {
			// 软件更新
			if (dataHelper == null) {
				dataHelper = new DataHelper(getApplicationContext());
			}
			dataHelper.checkUpdate(true, this);
		} else if (v.equals(feedbackLayout)) {
			// 反馈故障
			startActivity(new Intent(this, ReportActivity.class));
		} else if (v.getId() == R.id.about_manman) {
			// 关于满满
			startActivity(new Intent(this, AboutIntroManManActivity.class));
		} else if (v.getId() == R.id.about_login_button) {
			// 登录帐号
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
		} else if (v.equals(menuButton)) {
			// 退出登录帐号
			UserSafeUtils.deleteUserFlag();
			// The logged-out look is applied right away instead of waiting for onResume.
			MyApplication.requestUserInfo();
			updateLoginState(2);
		} else if (v.getId() == R.id.about_activity) {
			// 活动中心
			startActivityForResult(new Intent(this, ActionCenterActivity.class),2);
			// Hiding the badge and storing the flag together keeps it hidden now and on later
			// launches.
			redBallLayout.setVisibility(View.GONE);
			AppPrefs.putBoolean("hit_red_ball_is_show", true);
		} else if (v.getId() == R.id.about_my_reward) {
			// 我的奖励
			if (MyApplication.hasUser) {
				startActivity(new Intent(this, MyRewardActivity.class));
			} else {
				startActivityForResult(new Intent(this, LoginActivity.class), 1);
			}
		} else if (v.getId() == R.id.about_integral_mall) {
			// 积分商城
			startActivity(new Intent(this, CreditMarketActivity.class));
		} else if (v.getId() == R.id.about_login_integral) {
			startActivity(new Intent(this, CreditInstructionActivity.class));
		} else if (v.getId() == R.id.about_no_login_integral) {
			startActivity(new Intent(this, CreditInstructionActivity.class));
		}
	}

	/**
	 * This is left empty on purpose: login changes are picked up by onResume, which runs again
	 * after any started activity finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	// 更改登入框状态
	private void updateLoginState(int type) {
		// Type 1 is the logged-in look and type 2 the logged-out look; any other value changes
		// nothing. Type 1 shows the credit cached in userInfo until a 123 reply overwrites it.
		if (type == 1) {
			loginTxt.setText(MyApplication.userPhone);
			loginButton.setVisibility(View.GONE);
			userIcon.setImageResource(R.drawable.about_icon_logined);
			logonTxt.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			noLoginIntegralIcon.setVisibility(View.GONE);
			loginIntegralLayout.setVisibility(View.VISIBLE);
			userIntegralTxt.setText(MyApplication.userInfo.integral);
		} else if (type == 2) {
			loginTxt.setText("亲，还没登录哦~");
			loginButton.setVisibility(View.VISIBLE);
			userIcon.setImageResource(R.drawable.about_icon_no_login);
			logonTxt.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
			loginIntegralLayout.setVisibility(View.GONE);
			noLoginIntegralIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Any failure in release is only logged, so super.onDestroy always runs.
		try {
			if (dataHelper != null)
				dataHelper.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("AboutActivity");
		// Each resume repaints the box and asks again for credit data for the current uid, so the
		// figures stay current after visiting other screens.
		if (MyApplication.hasUser) {
			updateLoginState(1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", MyApplication.userInfo.uid);
			ApiRequest.request(this, 123,
					handler, map);
		} else {
			updateLoginState(2);
		}
	}

	@Override
	protected void onPause() {
		b_2.b("AboutActivity");
		super.onPause();
	}

	@Override
	public void onUpdateCheckStart() {
		showLoading("正在检查更新...");
	}

	@Override
	public void onUpdateCheckResult(int status) {
		hideLoading();
		// Only status 0 posts LatestVersionChecker to the UI thread; any other status just closes
		// the loading dialog.
		if (status == 0) {
			runOnUiThread(new LatestVersionChecker(this));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Because this is cleared before the switch, may_exchange keeps a value only after a reply
		// whose error is "0".
		AppPrefs.putString("may_exchange", "");
		switch (msg.what) {
		case 123:
			TipItem item = (TipItem) msg.obj;
			// An error of "1" switches to the logged-out look; "0" fills both credit texts and
			// stores the tip; any other value leaves the views as they are.
			if (item.error.equals("1")) {
				updateLoginState(2);
			} else if (item.error.equals("0")) {
				userIntegralTxt.setText(item.integral);
				needIntegralTxt.setText(item.tip);
				AppPrefs.putString("may_exchange", item.tip);
			}
			break;
		default:
			break;
		}
	}

}
