/*
 * Confirms a points exchange for the market item passed in the intent. initContent shows the item,
 * the needed and current points, and then either the item's description (type 1) or an address
 * form prefilled from saved prefs. The commit button sends request 121: with only uid and product
 * id for type 1, otherwise with the address after saving it to prefs. showExchangeResult shows a
 * toast on status 1 or a success popup on status 0. The popup offers the rewards page, a share
 * link or close, and every finish reports RESULT_OK to the caller.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.ExchanResult;
import com.talravo.lightapp.bean.MarketCell;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.network.CommonParams;
import com.talravo.lightapp.network.UrlBuilder;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShareHelper;

import java.util.HashMap;
import java.util.Timer;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
	EditText nameEdit;
	PopupWindow popupWindow;
	private View contentView;
	private EditText detailEdit;
	private EditText phoneEdit;
	private LinearLayout nullAddressLayout, addressLayout;
	/**
	 * Never assigned in this code.
	 */
	ExchanResult exchangeResult;
	private TextView productNameText, popTitleText, popProductName, popDescText, popCreditText, currentCreditText,
			needCreditText, descText;
	ImageView popBgImage;
	private ImageView productImage, popCloseButton, popProductImage;
	private Button commitButton;
	private LinearLayout popCreditLayout, popLeftButton, popRightButton;
	private MarketCell marketCell;
	private String currentCredit, savedName, savedPhone, savedDetail;
	private String statusOff = "0";
	private String statusOn = "1";
	// 1 表示无需填写收货地址
	private int type = 0;

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("AddressManagerActivity");
	}

	@Override
	protected void onPause() {
		b_2.b("AddressManagerActivity");
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		searchLayout.setFocusable(false);
		focusEdit.setFocusable(false);
		setBackButton(R.drawable.player_back_selector, null);
		setTitleText("兑换确认");
		// Runs SoftInputShowTask once, 500 ms after creation, on a Timer background thread.
		new Timer().schedule(new SoftInputShowTask(this), 500);
	}

	@Override
	public void initContent() {
		Intent intent = getIntent();
		// The cell's fields are read right away, so callers must pass "cell_item". currentCredit
		// is later parsed as an integer.
		marketCell = (MarketCell) intent.getSerializableExtra("cell_item");
		currentCredit = intent.getStringExtra("current_interal");
		type = intent.getIntExtra("type", 0);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_address_manager, null);
		descText = (TextView) contentView.findViewById(R.id.credit_product_dec);
		addressLayout = (LinearLayout) contentView.findViewById(R.id.credit_address_layout);
		productImage = (ImageView) contentView.findViewById(R.id.action_address_product_img);
		productNameText = (TextView) contentView.findViewById(R.id.action_hint_txt_name);
		currentCreditText = (TextView) contentView.findViewById(R.id.action_hint_current_credit);
		needCreditText = (TextView) contentView.findViewById(R.id.action_hint_need_credit);
		popBgImage = (ImageView) contentView.findViewById(R.id.action_pop_bg_img);
		nameEdit = (EditText) contentView.findViewById(R.id.action_address_name);
		phoneEdit = (EditText) contentView.findViewById(R.id.action_address_phone);
		detailEdit = (EditText) contentView.findViewById(R.id.action_address_detailed);
		commitButton = (Button) contentView.findViewById(R.id.action_address_commit);
		nullAddressLayout = (LinearLayout) contentView.findViewById(R.id.action_null_address_layout);

		ImageUtils.display(marketCell.showImg, productImage);
		productNameText.setText(marketCell.title);
		needCreditText.setText("需要积分：" + marketCell.needIntegral);
		currentCreditText.setText("当前积分：" + currentCredit);
		savedName = AppPrefs.getString("address_name", "");
		savedPhone = AppPrefs.getString("address_phone", "");
		savedDetail = AppPrefs.getString("address_detail", "");
		// Type 1 items need no address, so the form is replaced by the item's info text with
		// literal \r\n turned into line breaks.
		if (type == 1) {
			addressLayout.setVisibility(View.GONE);
			descText.setVisibility(View.VISIBLE);
			String text = marketCell.info.replace("\\r\\n", "\n");
			descText.setText(text);
		} else {
			// The form is prefilled only when a saved name exists. The phone and detail are filled
			// from their saved values, even if those are empty.
			if (!TextUtils.isEmpty(savedName) && marketCell != null) {
				nameEdit.setText(savedName);
				phoneEdit.setText(savedPhone);
				detailEdit.setText(savedDetail);
			}
		}

		commitButton.setOnClickListener(this);
		// Only the detailed-address field gets HintFocusListener2; the name and phone fields keep
		// their default focus behaviour.
		bindFocusListener(detailEdit);
		contentFrame.addView(contentView);
	}

	/** 设置输入框的焦点监听器 */
	private void bindFocusListener(EditText editText) {
		editText.setOnFocusChangeListener(new HintFocusListener2(this));
	}

	final void showExchangeResult(int status, String msg) {
		// The popup and its views are built on the first call only and reused after that.
		if (popupWindow == null) {
			View popupView = (LayoutInflater.from(this)).inflate(R.layout.address_popup_view, null);
			popCloseButton = (ImageView) popupView.findViewById(R.id.credit_pop_view_close_btn);
			popProductImage = (ImageView) popupView.findViewById(R.id.market_exchange_image);
			popProductName = (TextView) popupView.findViewById(R.id.market_exchange_product_name);
			popTitleText = (TextView) popupView.findViewById(R.id.market_exchange_title);
			popDescText = (TextView) popupView.findViewById(R.id.market_exchange_des);
			popCreditLayout = (LinearLayout) popupView.findViewById(R.id.market_exchange_credit);
			popCreditText = (TextView) popupView.findViewById(R.id.current_credit_result);
			popLeftButton = (LinearLayout) popupView.findViewById(R.id.credit_left_btn);
			popRightButton = (LinearLayout) popupView.findViewById(R.id.credit_right_btn);
			popLeftButton.setOnClickListener(this);
			popRightButton.setOnClickListener(this);
			popCloseButton.setOnClickListener(this);

			// Focusable lets the popup take key and touch input while it is open.
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.update();
		}
		// Status 1 only shows msg as a toast; any status other than 0 or 1 shows nothing. The
		// dismiss listener is still attached on every call.
		if (status == 1) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else if (status == 0) {
			ImageUtils.display(marketCell.showImg, popProductImage);
			popTitleText.setText("兑换成功");
			popProductName.setText(marketCell.title);
			String dec = marketCell.info.replace("\\r\\n", "\n");
			popDescText.setText(dec);
			// Remaining points are current minus needed: "500" and "120" give "380". Both strings
			// must parse as integers.
			popCreditText.setText((Integer.valueOf(currentCredit) - Integer.valueOf(marketCell.needIntegral)) + "");
			popBgImage.setVisibility(View.VISIBLE);
			popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			// The back button stays disabled while the success popup is up; closing it goes
			// through credit_pop_view_close_btn.
			backButton.setClickable(false);
		}
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.credit_left_btn:
			startActivity(new Intent(this, MyRewardActivity.class));
			break;
		case R.id.credit_right_btn:
			if (marketCell != null) {
				String content = "我兑换了" + marketCell.title + "，你要不要？";
				// Builds a mall link from the base url with the product id and channel filled into
				// pid and cid; the share result is posted to resultHandler.
				String url = String.format(UrlBuilder.getManmanBaseUrl() + "actives/mall/index?pid=%s&cid=%s",
						marketCell.id, CommonParams.getChannel());
				ShareHelper.shareLink(this, "积分换礼啦", content, url, marketCell.showImg, resultHandler);
			}
			break;
		case R.id.credit_pop_view_close_btn:
			if (popupWindow != null) {
				popupWindow.dismiss();
				// finish also sets RESULT_OK, so closing the popup reports success to the caller.
				finish();
			}
			break;
		case R.id.action_address_commit:
			if (type == 1) {
				submitExchange();
			} else {
				saveAndSubmit();
			}
			break;
		default:
			break;
		}
	}

	public void saveAndSubmit() {
		// All three fields must be non-empty. They are saved to prefs before the request is sent,
		// so the next visit is prefilled even if the submit fails.
		if (!TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(phoneEdit.getText())
				&& !TextUtils.isEmpty(detailEdit.getText()) && marketCell != null) {
			AppPrefs.putString("address_name", nameEdit.getText().toString());
			AppPrefs.putString("address_phone", phoneEdit.getText().toString());
			AppPrefs.putString("address_detail", detailEdit.getText().toString());
			submitAddress(this, MyApplication.userInfo.uid, marketCell.id, nameEdit.getText().toString(), phoneEdit
					.getText().toString(), detailEdit.getText().toString(), resultHandler);
		} else {
			Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses request id 121, like submitExchange, but adds the recipient name, phone and address.
	 */
	public static void submitAddress(Context context, String uid, String productId, String name, String phone,
			String address, Handler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("productid", productId);
		params.put("postuser", name);
		params.put("postphone", phone);
		params.put("postaddress", address);
		ApiRequest.request(context, 121, handler, new Object[] { params });
	}

	public void submitExchange() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", MyApplication.userInfo.uid);
		params.put("productid", marketCell.id);
		ApiRequest.request(this, 121, resultHandler, new Object[] { params });
	}

	/**
	 * Receives the 121 replies and share results; it is built with this activity.
	 */
	public Handler resultHandler = new AddressResultHandler(this);

	@Override
	public void finish() {
		// Every path that finishes, including back and popup close, returns RESULT_OK with an
		// empty intent.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

}
