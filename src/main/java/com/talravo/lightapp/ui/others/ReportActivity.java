/*
 * Feedback form with a message field and an optional contact field, submitted from the title-bar
 * menu button. submitReport validates the message, URL-encodes both fields twice as UTF-8 and
 * sends request 15 through requestCached. The Boolean result comes back to handleMessage, which
 * shows a success toast only when it is true. A text watcher on the message field and a focus
 * listener on both fields are each built with this activity.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class ReportActivity extends BaseActivity {
	TextView wordCountView;
	EditText messageInput;
	private EditText numberInput;
	private int maxLength = 20;
	private Toast toast = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLayout.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		setBackButton(R.drawable.player_back_selector, null);
		setMenuButtonWithWidth(0, "提交", 2);
		setTitleText("问题反馈");
	}

	@Override
	public void initContent() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_report, null);
		messageInput = (EditText) v.findViewById(R.id.report_msg);
		numberInput = (EditText) v.findViewById(R.id.report_numbers);
		wordCountView = (TextView) v.findViewById(R.id.report_text_num);
		messageInput.addTextChangedListener(new ReportTextWatcher(this));
		contentFrame.addView(v);
		bindFocusListener(messageInput);
		bindFocusListener(numberInput);
	}

	/**
	 * The editText argument only selects which field receives the listener; every listener is
	 * built with this activity.
	 */
	public void bindFocusListener(final EditText editText) {
		editText.setOnFocusChangeListener(new ReportHintFocusListener(this));
	}

	@Override
	protected void onMenuClicked() {
		super.onMenuClicked();
		submitReport();
	}

	public void submitReport() {
		if (validateInput()) {
			String msg = messageInput.getText().toString();
			String contact = numberInput.getText().toString();
			if (!TextUtils.isEmpty(contact)) {
				isPhoneNumber(contact);
				if (TextUtils.isEmpty(contact)) {
				}
				isEmail(contact);
			}
			// Double encoding turns "a b" into "a+b" on the first pass and "a%2Bb" on the second.
			try {
				msg = URLEncoder.encode(URLEncoder.encode(msg, "UTF-8"),
						"UTF-8");
				contact = URLEncoder.encode(URLEncoder.encode(contact, "UTF-8"),
						"UTF-8");
			} catch (Exception e) {

			}
			showLoading(getString(R.string.wait_loading));
			// Arguments go in the order message, literal 0, contact.
			ApiRequest.requestCached(this, 15, handler,
					false, new Object[]{msg, 0, contact});
		}
	}

	/**
	 * Returns true only for a non-empty message of at most 200 characters. Empty or longer text
	 * shows a toast and returns false. The length is checked on the raw text, before any encoding.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (TextUtils.isEmpty(messageInput.getText().toString())) {
			showToast("建议内容不能为空");
		} else if (messageInput.length() > 200) {
			showToast("字数超过最大限制，请重新输入");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		hideLoading();
		switch (msg.what) {
		case 15:
			handleSubmitResult(msg.obj);
			break;
		default:
			break;
		}
	}

	private void handleSubmitResult(Object obj) {
		// msg.obj must be a Boolean. A false result shows nothing.
		boolean result = (Boolean) obj;
		if (result) {
			showToast("提交成功");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		b_2.a("ReportActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		b_2.b("ReportActivity");
		super.onPause();
	}

	/**
	 * Matches exactly 11 digits: one of the listed three-digit prefixes followed by eight digits,
	 * for example 13812345678. In 15[^4,\D] the class excludes 4, the comma and non-digits, so a
	 * number starting 154 fails.
	 */
	public static boolean isPhoneNumber(String phoneno) {
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[678])|(14[57]))\\d{8}$";
		return Pattern.compile(telRegex).matcher(phoneno).matches();
	}

	public static boolean isEmail(String phoneno) {
		if (phoneno == null || "".equals(phoneno)) {
			return false;
		}
		String telRegex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return Pattern.compile(telRegex).matcher(phoneno).matches();
	}

}
