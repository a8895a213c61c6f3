/*
 * Drives the profile screens under Robolectric against the local Server: AboutActivity before and
 * after an SMS login, its update check, the version page, LoginActivity's input checks, and
 * ReportActivity's feedback form. Each test starts from ProfileSteps.freshUser, so the server is
 * running and a new temporary user is logged in before any activity is built. Activities are built
 * with Robolectric.buildActivity and clicked through their views. They are then judged by what
 * they started, what they show, what they stored in AppPrefs and the latest toast. Answers that
 * arrive later are awaited with UiWait.until rather than asserted at once.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.service.MainService;
import com.talravo.lightapp.ui.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab (AboutActivity), its version page, SMS login (108, 109) and feedback (15). */
@RunWith(RobolectricTestRunner.class)
public class ProfileLoginTest {

    /**
     * Runs before every test, so each test begins as a new temporary user rather than whoever the
     * previous test logged in.
     */
    @Before
    public void start() {
        ProfileSteps.freshUser();
    }

    /**
     * Reads a TextView's current text as a String; the cast throws ClassCastException if the id
     * belongs to another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and loads the class of the activity it started from the recorded intent.
     * getNextStartedActivity also removes that intent from the queue, so consecutive calls each
     * see only their own click. A click that starts nothing returns null there and ends in a
     * NullPointerException.
     */
    private static Class<?> opens(AboutActivity about, int id) throws Exception {
        about.findViewById(id).performClick();
        return Class.forName(shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsLoginStateCreditLinksAndLogsOut() throws Exception {
        // hit_activity_num is passed as a String and shown unchanged in the red ball.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("hit_activity_num", "2")).setup();
        AboutActivity about = controller.get();
        assertEquals("2", text(about, R.id.about_red_ball));
        assertEquals("亲，还没登录哦~", text(about, R.id.about_login_txt));
        // While logged out, the menu button, which later logs the user out, is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.base_menu_btn).getVisibility());

        assertEquals(ReportActivity.class, opens(about, R.id.about_feedback));
        assertEquals(AboutIntroManManActivity.class, opens(about, R.id.about_manman));
        // Logged out, the reward entry opens LoginActivity; after login the same click opens
        // MyRewardActivity, as checked further down.
        assertEquals(LoginActivity.class, opens(about, R.id.about_my_reward));
        assertEquals(CreditMarketActivity.class, opens(about, R.id.about_integral_mall));
        assertEquals(CreditInstructionActivity.class, opens(about, R.id.about_no_login_integral));
        assertEquals(ActionCenterActivity.class, opens(about, R.id.about_activity));
        // Opening the activity center hides the red ball and stores hit_red_ball_is_show as true
        // in AppPrefs.
        assertEquals(View.GONE, about.findViewById(R.id.about_red_ball_rl).getVisibility());
        assertTrue(AppPrefs.getBoolean("hit_red_ball_is_show", false));
        about.findViewById(R.id.about_login_button).performClick();
        // Unlike the reward entry, the login button starts LoginActivity for a result, with
        // request code 1.
        ShadowActivity.IntentForResult login = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);

        // The login happens in a separate LoginActivity, so the profile already open does not show
        // it yet.
        String phone = ProfileSteps.newPhone();
        ProfileSteps.login(phone);
        // Cycling pause and resume runs the screen's resume path, after which it must show the
        // phone and the logout button.
        controller.pause().resume();
        assertEquals(phone, text(about, R.id.about_login_txt));
        assertEquals(View.VISIBLE, about.findViewById(R.id.base_menu_btn).getVisibility());
        // request 123: the credit and the tip, which is also kept for the credit instruction page
        UiWait.until(() -> text(about, R.id.about_need_integral_to_buy).length() > 0);
        // A fresh user has 0 credits, so the tip is the not-enough-credit text, and the same text
        // is saved under may_exchange.
        assertEquals("0", text(about, R.id.about_user_integral));
        assertEquals("积分不足，快去赚积分吧", text(about, R.id.about_need_integral_to_buy));
        assertEquals("积分不足，快去赚积分吧", AppPrefs.getString("may_exchange", ""));
        // Logged in, the reward entry now opens MyRewardActivity, and the credit instruction is
        // reached through the logged-in view id.
        assertEquals(MyRewardActivity.class, opens(about, R.id.about_my_reward));
        assertEquals(CreditInstructionActivity.class, opens(about, R.id.about_login_integral));

        // Keeps the current uid so the wait below can tell when logout has replaced the user.
        String uid = MyApplication.userInfo.uid;
        // The menu button logs out: the label goes back at once, but the user change arrives
        // later, hence the wait on the uid.
        about.findViewById(R.id.base_menu_btn).performClick();
        assertEquals("亲，还没登录哦~", text(about, R.id.about_login_txt));
        UiWait.until(() -> !uid.equals(MyApplication.userInfo.uid));
        assertFalse(MyApplication.hasUser);
    }

    @Test
    public void profileChecksForUpdates() {
        // The system's part: MainService's update and download binders for DataHelper's binds.
        Application app = RuntimeEnvironment.getApplication();
        // A real MainService is created so its onBind binders can be handed to the shadow
        // application.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // One binding per action, since Robolectric matches a bind intent including its action;
        // without these, the activity's bindService calls would get no binder.
        for (String action : new String[]{"_main_service_update_", "_main_service_download_"}) {
            Intent bind = new Intent(app, MainService.class).setAction(action);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MainService.class),
                    service.onBind(bind));
        }
        // An empty hit_activity_num leaves the red ball hidden, as the next line checks.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent().putExtra("hit_activity_num", "")).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.about_red_ball_rl).getVisibility());
        // The click shows a loading dialog at once; the result of the check arrives later.
        about.findViewById(R.id.about_update).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在检查更新...", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        // the stand-in has a newer version: the update dialog opens
        Intent[] next = new Intent[1];
        // Polls until an activity starts, keeping the intent in a one-element array because the
        // lambda cannot assign a local variable.
        UiWait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertFalse(loading.isShowing());
        assertEquals(UpdateDialog.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].hasExtra("updateitem"));
        // and with nothing newer, a toast says so
        about.onUpdateCheckResult(0);
        UiWait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionPageShowsItsLabel() {
        AboutIntroManManActivity intro = Robolectric.buildActivity(AboutIntroManManActivity.class).setup().get();
        assertEquals("1.5.1.0008版", text(intro, R.id.about_activity_manman_version));
    }

    @Test
    public void loginBySmsCodeSavesTheUser() {
        String phone = ProfileSteps.newPhone();
        LoginActivity login = ProfileSteps.login(phone);
        // A successful login finishes with RESULT_OK, so a caller that started it for a result, as
        // the profile does with code 1, is told.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, MyApplication.userPhone);
        // SMS login sets istmpuser to "0", against the "1" that freshUser checks for the temporary
        // user.
        assertEquals("0", MyApplication.userInfo.istmpuser);
        // The new uid is also persisted under user_uid in AppPrefs.
        assertEquals(MyApplication.userInfo.uid, AppPrefs.getString("user_uid", ""));
    }

    @Test
    public void loginRefusesABadPhoneAnEmptyOrAWrongCode() {
        // Built directly instead of through ProfileSteps.login, so each refusal can be checked
        // step by step.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone_edit_txt);
        EditText code = (EditText) login.findViewById(R.id.login_captcha_edit_txt);
        // With the phone field still empty, sending a code is refused with the bad-phone toast.
        login.findViewById(R.id.login_send_captcha_button).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one fewer than the eleven newPhone produces, is refused again, this time by
        // the login button.
        phone.setText("1541234567");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String number = ProfileSteps.newPhone();
        phone.setText(number);
        // A valid number gets a code from the server, and the send button then counts down, so its
        // text ends with the resend suffix.
        login.findViewById(R.id.login_send_captcha_button).performClick();
        UiWait.until(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(login, R.id.login_send_captcha_button).endsWith("秒后可重发"));
        // Logging in with an empty code field is refused at once with its own toast.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String right = ProfileSteps.server.smsCode(number);
        // Picks a six-digit code sure to differ from the real one: 000001 when the real code is
        // 000000, otherwise 000000.
        code.setText(right.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.login_button).performClick();
        // A wrong code fails only on the server's answer, so the toast is awaited.
        UiWait.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the activity stays open, and the temporary user from freshUser is not
        // replaced by this phone.
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.hasUser);
        assertNotEquals(number, MyApplication.userPhone);
    }

    @Test
    public void feedbackCountsCharactersAndSubmits() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The base activity's content frame holds exactly one child, the feedback form.
        assertEquals(1, ((FrameLayout) report.findViewById(R.id.content)).getChildCount());
        View submit = report.findViewById(R.id.base_menu_btn);
        // Submitting with an empty message is refused with a toast before anything is sent.
        submit.performClick();
        assertEquals("建议内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText message = (EditText) report.findViewById(R.id.report_msg);
        // 210 copies of one character; the counter reports 10 over, which puts the limit at 200
        // characters.
        message.setText(new String(new char[210]).replace('\0', '字'));
        assertEquals("已超出10字", text(report, R.id.report_text_num));
        submit.performClick();
        assertEquals("字数超过最大限制，请重新输入", ShadowToast.getTextOfLatestToast());
        // This message is 10 characters, spaces included (6 + 4), so the counter shows 200 - 10 =
        // 190 left.
        message.setText("播放页打不开 a b");
        assertEquals("还能输入190字", text(report, R.id.report_text_num));
        ((EditText) report.findViewById(R.id.report_numbers)).setText("13812345678");
        submit.performClick();
        UiWait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the success toast shows, the progress dialog of the submit has been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
