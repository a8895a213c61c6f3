/*
 * Logs a user in with a phone number and an SMS code. The send button validates the number, issues
 * request 108 with uid and phone, and starts a 60-second countdown that keeps the button disabled.
 * The login button needs a valid number and a non-empty code, then issues request 109 with uid,
 * phone and code. Replies come back through handleMessage under the same codes: 108 carries an
 * Integer status, 109 a UserInfo whose error "0" means success, after which the user is stored,
 * the app state is updated and the activity finishes with RESULT_OK.
 */
package com.talravo.lightapp.ui.others;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.UserInfo;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.util.UserSafeUtils;

import java.util.HashMap;
import java.util.Timer;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

  EditText phoneEdit;
  private EditText captchaEdit;
  private Button sendCaptchaButton;
  private Button loginButton;
  /**
   * Created once in initContent and restarted on each send.
   */
  private SendCodeTimer codeTimer;
  /**
   * Remembers the number submitted with the last login request.
   */
  private String pendingPhone;
  private View lastFocusedView;
  private int retrySeconds = 20;
  /**
   * One Toast reused for every message, so a new message replaces the visible text instead of
   * queueing behind it.
   */
  private Toast toast3 = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    searchLayout.setVisibility(View.GONE);
    searchLayout.setFocusable(false);
    focusEdit.setFocusable(false);
    titleText.setVisibility(View.VISIBLE);
    menuButton.setVisibility(View.INVISIBLE);
    setBackButton(R.drawable.player_back_selector, null);
    setTitleText("登录");
    // Runs once after 500 ms on a Timer background thread.
    new Timer().schedule(new ShowKeyboardTask(this), 500);
  }

  @Override
  public void initContent() {
    View contentView = LayoutInflater.from(this).inflate(R.layout.activity_login, null);
    phoneEdit = (EditText) contentView.findViewById(R.id.login_phone_edit_txt);
    captchaEdit = (EditText) contentView.findViewById(R.id.login_captcha_edit_txt);
    sendCaptchaButton = (Button) contentView.findViewById(R.id.login_send_captcha_button);
    loginButton = (Button) contentView.findViewById(R.id.login_button);
    sendCaptchaButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    contentFrame.addView(contentView);
    // 60 s total with 1 s ticks; onTick shows the whole seconds left, e.g. 45200 ms remaining
    // shows "45秒后可重发".
    codeTimer = new SendCodeTimer(60 * 1000, 1000);
    bindFocusListener(phoneEdit);
    bindFocusListener(captchaEdit);
    phoneEdit.setFocusable(true);
    phoneEdit.requestFocus();
    phoneEdit.setFocusableInTouchMode(true);
    // Captures whichever view holds focus once the phone field has requested it.
    lastFocusedView = getCurrentFocus();
  }


  @Override
  protected void onResume() {
    com.c.a.b_2.a("LoginActivity");
    super.onResume();
  }


  @Override
  protected void onPause() {
    com.c.a.b_2.b("LoginActivity");
    super.onPause();
  }

  private void bindFocusListener(EditText editText) {
    editText.setOnFocusChangeListener(new HintFocusListener(this));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_send_captcha_button:
        // A failed check only shows a toast; the countdown does not start.
        if (!ReportActivity.isPhoneNumber(phoneEdit.getText().toString()) && !phoneEdit.getText().toString().equals("1")) {
          showToastWithDuration(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
        } else {
          HashMap<String, String> params = new HashMap<String, String>();
          params.put("uid", MyApplication.userInfo.uid);
          params.put("phone", phoneEdit.getText().toString());
          // The reply is expected in handleMessage with what == 108.
          ApiRequest.request(this, 108, handler, new Object[]{params});
          // The countdown starts as soon as the request is issued, before any reply, so the button
          // stays disabled even if sending fails.
          codeTimer.start();
        }
        break;
      case R.id.login_button:
        if (ReportActivity.isPhoneNumber(phoneEdit.getText().toString())) {
          if (!captchaEdit.getText().toString().equals("")) {
            pendingPhone = phoneEdit.getText().toString();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", MyApplication.userInfo.uid);
            params.put("phone", phoneEdit.getText().toString());
            params.put("code", captchaEdit.getText().toString());
            // The reply is expected in handleMessage with what == 109 and a UserInfo as obj.
            ApiRequest.request(this, 109, handler, new Object[]{params});
          } else {
            showToastWithDuration(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
          }
        } else {
          showToastWithDuration(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
        }
        break;
    }

  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Code for a network failure, separate from the request codes.
      case -9999:
        showToast("联网失败,请稍后重试");
        break;
      case 108:
        // 发送验证码
        if ((Integer) msg.obj == 200) {
          phoneEdit.setFocusable(true);
          captchaEdit.requestFocus();
          showToastWithDuration(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT);
        } else {
          showToastWithDuration(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT);
        }
        break;
      case 109:
        //登录
        UserInfo info = (UserInfo) msg.obj;
        // On success the user is saved first, then set on MyApplication, then the login state is
        // updated, all before the result is set and the activity closes.
        if (info.error.equals("0")) {
          UserSafeUtils.saveUserInfo(info);
          MyApplication.userInfo = info;
          MyApplication.updateLoginState();
          setResult(RESULT_OK);
          showToastWithDuration(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
          finish();
        } else {
          showToastWithDuration(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
        }
        break;

    }

  }

  @Override
  public void showToastWithDuration(Context context, String content, int time) {
    // Created on first use with the given context; later calls only change its text and duration.
    if (toast3 == null) {
      toast3 = Toast.makeText(context, content, time);
    } else {
      toast3.setText(content);
      toast3.setDuration(time);
    }
    toast3.show();
  }

  /**
   * Drives the resend button: each tick keeps it disabled with the countdown background, and
   * onFinish restores its text, background and clickability.
   */
  class SendCodeTimer extends CountDownTimer {

    public SendCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
      sendCaptchaButton.setText("重发验证码");
      sendCaptchaButton.setClickable(true);
      sendCaptchaButton.setBackgroundResource(R.drawable.selector_login_button_bg);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      sendCaptchaButton.setClickable(false);
      sendCaptchaButton.setBackgroundResource(R.drawable.shape_login_button_clock_bg);
      sendCaptchaButton.setText((millisUntilFinished / 1000) + "秒后可重发");
    }
  }
}
