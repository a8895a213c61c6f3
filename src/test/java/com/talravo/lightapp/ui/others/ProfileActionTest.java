/*
 * Exercises the action center, one activity's detail page and the reward list in Robolectric, with
 * each test starting from ProfileSteps.freshUser(). Replies arrive asynchronously, so loaded state
 * is awaited with UiWait.until. Clicks are then checked through the shadow's next started
 * activity, the activity result, the clipboard, the latest toast or the latest dialog. Tests that
 * need a signed-in user go through ProfileSteps.newPhone and login. Tests that hit the login gate
 * check the started LoginActivity's request code, and some feed a result back with receiveResult.
 */
package com.talravo.lightapp.ui.others;

import static com.talravo.lightapp.ui.others.ProfileSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.ActionCenterTotal;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.LotteryRewards;
import com.talravo.lightapp.bean.SimpleActivityItem;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.adapter.RewardAdapter;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Action center (110), one activity (111, receive 112 behind login, use) and my rewards (113). */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionTest {

    @Before
    public void start() {
        ProfileSteps.freshUser();
    }

    /**
     * Builds the detail page for the given id, passed as the "aid" extra, and blocks until its
     * scroll view is visible. The tests take that as the sign that the detail reply has been
     * bound, and read texts or click only after it.
     */
    private static ActionDetailActivity detail(String aid) {
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class,
                new Intent().putExtra("aid", aid)).setup().get();
        UiWait.until(() -> detail.findViewById(R.id.detail_activity_scroll).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void actionCenterListsRunningActivitiesFirstAndReloads() {
        ActionCenterActivity center = Robolectric.buildActivity(ActionCenterActivity.class).setup().get();
        ListView list = (ListView) center.findViewById(R.id.activity_list);
        // four activities and the footer
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // ended (period 0) and given-out (period 2) activities go last, latest end time first
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            names[i] = ((SimpleActivityItem) list.getAdapter().getItem(i)).name;
        }
        assertEquals("新用户礼包,充话费送流量,限量周边,春节红包", String.join(",", names));
        // A row's banner has the detail page's shape: 648 wide to 380 high.
        ImageView banner = (ImageView) list.getChildAt(0).findViewById(R.id.activity_image);
        // The banner's width is set only after layout, so the ratio is checked once the width is
        // positive.
        UiWait.until(() -> banner.getLayoutParams().width > 0);
        // With a width of 648 the expected height is 380. For 1080 it is 1080 * 380 / 648 = 633,
        // because integer division drops the fraction.
        assertEquals(banner.getLayoutParams().width * 380 / 648, banner.getLayoutParams().height);
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(text(row, R.id.activity_time).startsWith("2016.01.01 至 2030.12.31"));
        // Row 1 opens the web player rather than the detail page, unlike the type 0 row clicked
        // next.
        row.findViewById(R.id.activity_item_linear).performClick();
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(NewLightAppPlayer.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/app/5.html"));
        // an activity of type 0 opens its detail page
        list.getAdapter().getView(0, null, list).findViewById(R.id.activity_item_linear).performClick();
        assertEquals("1", shadowOf(center).getNextStartedActivity().getStringExtra("aid"));

        // "my rewards" needs a phone: login for result 3, then the list is loaded again
        center.findViewById(R.id.base_menu_btn).performClick();
        // The click must start LoginActivity for a result with request code 3. receiveResult below
        // looks that code up from this same intent.
        ShadowActivity.IntentForResult login = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        // The current adapter is kept so the wait below can tell that the reload installed a new
        // one.
        ListAdapter before = list.getAdapter();
        shadowOf(center).receiveResult(login.intent, Activity.RESULT_OK, null);
        UiWait.until(() -> list.getAdapter() != before);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
    }

    @Test
    public void actionCenterReloadsAfterAnEmptyFirstPage() {
        // Requests run one at a time: this task holds the page requests back until released.
        CountDownLatch hold = new CountDownLatch(1);
        // The task blocks the background executor on the latch until countDown below, so every
        // page request queued behind it waits. Without the release, the list would never load.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return null;
            }
        }.execute();
        ActionCenterActivity center = Robolectric.buildActivity(ActionCenterActivity.class).setup().get();
        ListView list = (ListView) center.findViewById(R.id.activity_list);
        // an empty first page: the empty view, no adapter
        center.handleMessage(Message.obtain(null, 110, ActionCenterTotal.parser("{\"error\":\"0\",\"activitys\":[]}")));
        assertEquals(View.VISIBLE, center.findViewById(R.id.activity_no_rl).getVisibility());
        center.findViewById(R.id.base_menu_btn).performClick();
        Intent login = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).receiveResult(login, Activity.RESULT_OK, null);
        // Releasing only after the login result queues the reload's request while the first
        // request is still held. Both replies are therefore handled after the empty page was
        // shown.
        hold.countDown();
        // the reload takes the first-page path again; the held first request's reply then adds its page
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8 + 1);
        // The expected count was eight activities plus the footer, and the list now replaces the
        // empty view.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.activity_no_rl).getVisibility());
    }

    @Test
    public void receivingNeedsLogin() {
        ActionDetailActivity detail = detail("1");
        assertEquals("( 正在进行 )", text(detail.getWindow().getDecorView(), R.id.detail_activity_state_txt));
        assertEquals("2030.12.31 23:59", text(detail.getWindow().getDecorView(), R.id.detail_activity_end_time_txt));
        detail.findViewById(R.id.detail_activity_button).performClick();
        // Without a logged-in user the button starts LoginActivity with request code 2, and its
        // label stays unchanged because nothing was received.
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        assertEquals("领 取", text(detail.getWindow().getDecorView(), R.id.detail_activity_button));
    }

    @Test
    public void receiveThenUseAndListTheRewards() throws Exception {
        String phone = ProfileSteps.newPhone();
        // A new phone is registered and logged in, so receiving succeeds and the phone gift can
        // show the bound number.
        ProfileSteps.login(phone);

        ActionDetailActivity code = detail("1");
        code.findViewById(R.id.detail_activity_button).performClick();
        // The label changes only once the receive reply is handled, so the test waits for it
        // before reading the result code and the code line.
        UiWait.until(() -> "去 使 用".equals(text(code.getWindow().getDecorView(), R.id.detail_activity_button)));
        assertEquals(2, shadowOf(code).getResultCode());
        String codeLine = text(code.getWindow().getDecorView(), R.id.detail_activity_binding_phone_txt);
        // The code line is the prefix followed by eight digits or capital letters. That code is
        // used again below to find the reward row.
        assertTrue(codeLine, codeLine.matches("兑换码：[0-9A-Z]{8}"));
        // A second click on the same button now uses the reward. For activity 1 it starts
        // LightAppPlayer with the app whose id is 7.
        code.findViewById(R.id.detail_activity_button).performClick();
        Intent use = shadowOf(code).getNextStartedActivity();
        assertEquals(LightAppPlayer.class.getName(), use.getComponent().getClassName());
        assertEquals("7", ((LightApp) use.getSerializableExtra("app")).appId);

        ActionDetailActivity phoneGift = detail("2");
        phoneGift.findViewById(R.id.detail_activity_button).performClick();
        UiWait.until(() -> "去 使 用".equals(text(phoneGift.getWindow().getDecorView(), R.id.detail_activity_button)));
        // For activity 2 the line shows the bound phone instead of a code, and using the reward
        // opens the web player with the text extra.
        assertEquals("绑定手机号：" + phone, text(phoneGift.getWindow().getDecorView(), R.id.detail_activity_binding_phone_txt));
        phoneGift.findViewById(R.id.detail_activity_button).performClick();
        Intent page = shadowOf(phoneGift).getNextStartedActivity();
        assertEquals(NewLightAppPlayer.class.getName(), page.getComponent().getClassName());
        assertEquals("领取后自动充值", page.getStringExtra("text"));

        // my rewards, newest first: the phone gift (an activity's reward), then the code
        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        ListView list = (ListView) rewards.findViewById(R.id.reward_list_view);
        UiWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("100M流量", text(first, R.id.item_user_reward_name));
        // Clicking the newest row, a reward from an activity, reopens that activity's detail page
        // with aid "2".
        first.findViewById(R.id.item_user_reward_linear).performClick();
        Intent again = shadowOf(rewards).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("aid"));

        View second = list.getAdapter().getView(1, null, list);
        // The second row must show the code line without its prefix, so the prefix length is cut
        // off to get the bare value.
        String value = codeLine.substring("兑换码：".length());
        assertEquals(value, text(second, R.id.item_user_reward_virtual_code));
        second.findViewById(R.id.item_user_reward_virtual_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("兑换码：", ((TextView) dialog.findViewById(R.id.mark_exchange_way)).getText().toString());
        assertEquals(value, ((TextView) dialog.findViewById(R.id.market_exchange_status)).getText().toString());
        // The copy button puts the bare code on the clipboard and raises the toast checked next.
        // The back button then dismisses the dialog.
        dialog.findViewById(R.id.market_exchange_code_copy).performClick();
        ClipboardManager clip = (ClipboardManager) rewards.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(value, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.market_exchange_back).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardRowsOfTheThreeKinds() {
        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        // Three lotteries are parsed, one each of lotterytype 0, 1 and 2, so each row layout is
        // bound through the adapter directly rather than through the server's list.
        LotteryRewards three = LotteryRewards.parser("{\"lottery\":["
                + "{\"lotterytype\":\"0\",\"activityid\":\"3\",\"gifttitle\":\"5元红包\",\"giftinfo\":\"已过期\",\"lotteryinfo\":\"春节红包\","
                + "\"starttime\":\"2015-01-01 00:00:00\",\"endtime\":\"2015-02-28 23:59:59\",\"period\":\"0\"},"
                + "{\"lotterytype\":\"1\",\"gifttitle\":\"定制马克杯\",\"giftinfo\":\"包邮到家\",\"postuser\":\"张三\",\"postphone\":\"13812345678\","
                + "\"postaddress\":\"北京市\",\"poststate\":\"1\",\"lotterytime\":\"2016-05-01 10:00:00\",\"image\":\"\"},"
                + "{\"lotterytype\":\"2\",\"code\":\"AB12CD34\",\"gifttitle\":\"视频会员月卡\",\"giftinfo\":\"三十天\",\"lotteryinfo\":\"三十天\","
                + "\"lotterytime\":\"2016-05-01 10:00:00\",\"starttime\":\"2016-05-01 10:00:00\",\"endtime\":\"2016-06-01 10:00:00\",\"period\":\"1\",\"image\":\"\"}]}");
        RewardAdapter adapter = new RewardAdapter(rewards, three.lotteries);
        ListView parent = new ListView(rewards);
        // For type 0 the validity line uses only the date parts of starttime and endtime, with
        // dashes turned into dots. The row also shows the overdue mark.
        View plain = adapter.getView(0, null, parent);
        assertEquals("有效期：2015.01.01 - 2015.02.28", text(plain, R.id.item_user_reward_time));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.item_user_reward_overdue_linear).getVisibility());
        View kind = adapter.getView(1, null, parent);
        assertEquals("张三", text(kind, R.id.item_user_reward_kind_user_name));
        assertEquals("兑换期：2016.05.01", text(kind, R.id.item_user_reward_kind_time));
        assertEquals(View.VISIBLE, kind.findViewById(R.id.item_user_reward_overdue_linear).getVisibility());
        // Clicking a type 1 row opens a dialog whose status for poststate 1 is the shipped text.
        // The dialog's copy button is hidden.
        kind.findViewById(R.id.item_user_reward_kind_linear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已发货", ((TextView) dialog.findViewById(R.id.market_exchange_status)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.market_exchange_code_copy).getVisibility());
        View virtual = adapter.getView(2, null, parent);
        // For type 2, clicking the image copies the code field to the clipboard, and the null next
        // intent shows that no activity starts.
        virtual.findViewById(R.id.item_user_reward_virtual_image).performClick();
        ClipboardManager clip = (ClipboardManager) rewards.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12CD34", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(rewards).getNextStartedActivity());
    }
}
