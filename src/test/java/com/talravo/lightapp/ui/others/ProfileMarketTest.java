/*
 * Exercises the credit market and its exchange flow under Robolectric against the local Server:
 * CreditMarketActivity's grid and paging, MarketAdapter's purchase check, AddressManagerActivity's
 * confirmation for both kinds of product, and CreditInstructionActivity. Tests log in with
 * ProfileSteps.login, earn credits with earn55 or earn, and then open the screens. The market
 * passes the chosen MarketCell and the current credit to AddressManagerActivity in an intent
 * started for result 1. That activity's success popup leads on to sharing, to MyRewardActivity or
 * back to the market. Results kept by the server are read back with ProfileSteps.reply, such as
 * request 113 for the user's rewards.
 */
package com.talravo.lightapp.ui.others;

import static com.talravo.lightapp.ui.others.ProfileSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LotteryRewards;
import com.talravo.lightapp.bean.MarketCell;
import com.talravo.lightapp.bean.UserKindReward;
import com.talravo.lightapp.bean.UserVirtualReward;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.ui.adapter.MarketAdapter;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Credit market (120 paged), the purchase check, exchange confirmation (121, share), credit instruction (124). */
@RunWith(RobolectricTestRunner.class)
public class ProfileMarketTest {

    /**
     * Each test begins as a new temporary user; tests that need a phone log in themselves.
     */
    @Before
    public void start() {
        ProfileSteps.freshUser();
    }

    /**
     * Inflates a fresh view for the position from the grid's adapter rather than reading on-screen
     * children, so it reflects the adapter's current data whatever the layout.
     */
    private static View cell(CreditMarketActivity market, int position) {
        return market.gridView.getAdapter().getView(position, null, market.gridView);
    }

    @Test
    public void marketPagesExchangesAndConfirms() {
        // With 55 credits the three products land on different outcomes of the check: not enough
        // credit, lottery, and exchange.
        ProfileSteps.login(ProfileSteps.newPhone());
        ProfileSteps.earn55();
        ActivityController<CreditMarketActivity> controller = Robolectric.buildActivity(CreditMarketActivity.class).setup();
        CreditMarketActivity market = controller.get();
        // Waits for the first page: the adapter must be attached and hold all three products.
        UiWait.until(() -> market.gridView.getAdapter() != null && market.marketAdapter.getCount() == 3);
        assertEquals("当前满分: 55", text(market.getWindow().getDecorView(), R.id.user_credit_instruction));
        assertEquals("积分不够", text(cell(market, 0), R.id.item_market_confirm_));
        assertEquals("抽奖", text(cell(market, 1), R.id.item_market_confirm_));
        assertEquals("立即兑换", text(cell(market, 2), R.id.item_market_confirm_));

        // paging has started: the bottom asks for page 1, which is empty
        AbsListView.OnScrollListener paging = ReflectionHelpers.getField(market.gridView, "mOnScrollListener");
        assertTrue(paging instanceof ScrollLoadListener);
        int total = market.gridView.getAdapter().getCount();
        // First visible 0 with all total items visible means the last row is on screen, which asks
        // for the next page.
        paging.onScroll(market.gridView, 0, total, total);
        TextView footer = ReflectionHelpers.getField(market, "footerText");
        // Page 1 is empty, so the footer switches to the end-of-list text and the count stays 3.
        UiWait.until(() -> "别闹~加载完毕啦".equals(footer.getText().toString()));
        assertEquals(3, market.marketAdapter.getCount());

        // The third product costs 50 against 55 credits, so its button opens
        // AddressManagerActivity for result 1 with the credit as a String and the cell as a
        // Serializable.
        cell(market, 2).findViewById(R.id.item_market_confirm_).performClick();
        ShadowActivity.IntentForResult exchange = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), exchange.intent.getComponent().getClassName());
        assertEquals(1, exchange.requestCode);
        assertEquals("55", exchange.intent.getStringExtra("current_interal"));
        assertEquals("3", ((MarketCell) exchange.intent.getSerializableExtra("cell_item")).id);
        // a product of type 1 needs no address
        assertEquals(1, exchange.intent.getIntExtra("type", 0));

        // Built from the market's own intent so it receives exactly the extras the market sent.
        AddressManagerActivity address = Robolectric.buildActivity(AddressManagerActivity.class, exchange.intent).setup().get();
        assertEquals(1, ((FrameLayout) address.findViewById(R.id.content)).getChildCount());
        // The cost comes from the passed cell: 50.
        assertEquals("需要积分：50", text(address.getWindow().getDecorView(), R.id.action_hint_need_credit));
        // For type 1 the commit goes through with no address field filled in.
        address.findViewById(R.id.action_address_commit).performClick();
        View popup = exchanged(address);
        // my rewards (113) hold it as a virtual reward with its code
        assertTrue(rewards().get(0) instanceof UserVirtualReward);

        // The right button shares through a chooser whose text names the product and links it with
        // pid=3.
        popup.findViewById(R.id.credit_right_btn).performClick();
        Intent share = shadowOf(address).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String body = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("我兑换了5元话费，你要不要？ ") && body.contains("actives/mall/index?pid=3&cid="));
        // The left button opens MyRewardActivity; the close button then finishes the activity with
        // RESULT_OK.
        popup.findViewById(R.id.credit_left_btn).performClick();
        assertEquals(MyRewardActivity.class.getName(), shadowOf(address).getNextStartedActivity().getComponent().getClassName());
        popup.findViewById(R.id.credit_pop_view_close_btn).performClick();
        assertTrue(address.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());

        // back in the market, page 0 is loaded again
        shadowOf(market).receiveResult(exchange.intent, Activity.RESULT_OK, new Intent());
        UiWait.until(() -> text(market.getWindow().getDecorView(), R.id.user_credit_instruction).equals("当前满分: 5"));
        assertEquals(3, market.marketAdapter.getCount());
        assertEquals("已兑换", text(cell(market, 2), R.id.item_market_confirm_));
    }

    /** The exchange's success popup, once 121 has answered: 55 credits less 50. */
    private static View exchanged(AddressManagerActivity address) {
        // The popup exists only after request 121 has answered, so the wait covers both its
        // creation and its showing.
        UiWait.until(() -> address.popupWindow != null && address.popupWindow.isShowing());
        View popup = address.popupWindow.getContentView();
        assertEquals("兑换成功", text(popup, R.id.market_exchange_title));
        // 55 credits less the cost of 50 leaves 5.
        assertEquals("5", text(popup, R.id.current_credit_result));
        return popup;
    }

    /** The user's rewards (113), newest first. */
    private static ArrayList<Object> rewards() {
        // Asks the server directly; the cast expects a LotteryRewards answer and throws
        // ClassCastException on anything else.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", MyApplication.userInfo.uid);
        return ((LotteryRewards) ProfileSteps.reply(113, params)).lotteries;
    }

    @Test
    public void physicalProductTakesTheAddressAndShipsThere() {
        ProfileSteps.login(ProfileSteps.newPhone());
        ProfileSteps.earn55();
        CreditMarketActivity market = Robolectric.buildActivity(CreditMarketActivity.class).setup().get();
        UiWait.until(() -> market.gridView.getAdapter() != null && market.marketAdapter.getCount() == 3);
        // The second product is id 2 and carries no type extra, so the address form is required.
        cell(market, 1).findViewById(R.id.item_market_confirm_).performClick();
        ShadowActivity.IntentForResult exchange = shadowOf(market).getNextStartedActivityForResult();
        assertEquals("2", ((MarketCell) exchange.intent.getSerializableExtra("cell_item")).id);
        assertFalse(exchange.intent.hasExtra("type"));

        AddressManagerActivity address = Robolectric.buildActivity(AddressManagerActivity.class, exchange.intent).setup().get();
        address.findViewById(R.id.action_address_commit).performClick();
        // With name, phone and address all empty, the commit is refused with a toast.
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        // nameEdit is a field of the activity; the phone and detail fields are reached by id.
        address.nameEdit.setText("张三");
        ((EditText) address.findViewById(R.id.action_address_phone)).setText("13812345678");
        ((EditText) address.findViewById(R.id.action_address_detailed)).setText("北京市海淀区");
        address.findViewById(R.id.action_address_commit).performClick();
        exchanged(address);
        // The entered name is saved under address_name in AppPrefs.
        assertEquals("张三", AppPrefs.getString("address_name", ""));
        // The newest reward is the physical one and holds the three form values exactly as typed.
        UserKindReward shipped = (UserKindReward) rewards().get(0);
        assertEquals("张三 13812345678 北京市海淀区", shipped.postUser + " " + shipped.postPhone + " " + shipped.postAddress);
    }

    /**
     * Builds a product costing 100 with id 9 and stockNumber 5. The tests below vary only the
     * type, cellNumber and hasexchange, and a cellNumber of "0" is what they treat as out of
     * stock.
     */
    private static MarketCell product(String type, String cellNumber, String hasexchange) {
        MarketCell cell = new MarketCell();
        cell.id = "9";
        cell.title = "测试商品";
        cell.info = "充到绑定手机";
        cell.showImg = "";
        cell.needIntegral = "100";
        cell.stockNumber = "5";
        cell.cellNumber = cellNumber;
        cell.type = type;
        cell.hasexchange = hasexchange;
        return cell;
    }

    /** Clicks the exchange button of a lone product with the given credit; returns what opened, if anything. */
    private static ShadowActivity.IntentForResult exchange(CreditMarketActivity market, MarketCell cell, String integral) {
        // A new adapter hosted by the market and holding just this product, so the grid's own
        // products play no part.
        MarketAdapter adapter = new MarketAdapter(market);
        ArrayList<MarketCell> cells = new ArrayList<MarketCell>();
        cells.add(cell);
        adapter.setCells(cells);
        adapter.setIntegral(integral);
        // Clears earlier toasts, so a null latest toast afterwards means this click showed none.
        ShadowToast.reset();
        adapter.getView(0, null, market.gridView).findViewById(R.id.item_market_confirm_).performClick();
        // Returns null when the click started nothing, because the previous call already took the
        // earlier intent off the queue.
        return shadowOf(market).getNextStartedActivityForResult();
    }

    @Test
    public void purchaseCheckGatesEachStep() {
        // The market only hosts the adapter; the user's phone is set directly on userInfo to
        // choose each branch.
        CreditMarketActivity market = Robolectric.buildActivity(CreditMarketActivity.class).setup().get();
        // no phone: login first (not for a result)
        MyApplication.userInfo.phone = "";
        ShadowActivity.IntentForResult login = exchange(market, product("2", "3", "0"), "500");
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Robolectric records a plain startActivity with request code -1, so this login is not
        // started for a result.
        assertEquals(-1, login.requestCode);

        MyApplication.userInfo.phone = "13812345678";
        // out of stock, or exchanged before: nothing happens
        assertNull(exchange(market, product("2", "0", "0"), "500"));
        assertNull(exchange(market, product("2", "3", "1"), "500"));
        assertNull(ShadowToast.getLatestToast());
        // the credit must be above the cost
        assertNull(exchange(market, product("2", "3", "0"), "100"));
        assertEquals("积分不够", ShadowToast.getTextOfLatestToast());
        // type 1 goes without an address form
        ShadowActivity.IntentForResult noAddress = exchange(market, product("1", "3", "0"), "101");
        assertEquals(AddressManagerActivity.class.getName(), noAddress.intent.getComponent().getClassName());
        assertEquals(1, noAddress.intent.getIntExtra("type", 0));
        assertEquals("101", noAddress.intent.getStringExtra("current_interal"));
        ShadowActivity.IntentForResult withAddress = exchange(market, product("2", "3", "0"), "101");
        assertEquals(AddressManagerActivity.class.getName(), withAddress.intent.getComponent().getClassName());
        assertFalse(withAddress.intent.hasExtra("type"));
        assertEquals(1, withAddress.requestCode);

        AddressManagerActivity confirm = Robolectric.buildActivity(AddressManagerActivity.class, noAddress.intent).setup().get();
        // For type 1 the confirmation hides the address form and shows the product description
        // instead.
        assertEquals(View.GONE, confirm.findViewById(R.id.credit_address_layout).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.credit_product_dec).getVisibility());
    }

    @Test
    public void creditInstructionShowsTodaysBars() {
        ProfileSteps.login(ProfileSteps.newPhone());
        // Ten user_stored reports and one move_to_disktop report before the screen loads.
        ProfileSteps.earn("user_stored", 10);
        ProfileSteps.earn("move_to_disktop", 1);
        // may_exchange is the tip the profile saves from request 123; this screen only reads it
        // back.
        AppPrefs.putString("may_exchange", "可兑换1件商品");
        CreditInstructionActivity credit = Robolectric.buildActivity(CreditInstructionActivity.class).setup().get();
        assertEquals(1, ((FrameLayout) credit.findViewById(R.id.content)).getChildCount());
        View screen = credit.getWindow().getDecorView();
        UiWait.until(() -> text(screen, R.id.credit_instruction_hava).length() > 0);
        assertEquals("今日获得：25", text(screen, R.id.credit_instruction_today));
        // The remaining figure is 61 - 20 - 5 = 36, followed by a plus sign.
        assertEquals("还可获得：" + (61 - 20 - 5) + "+", text(screen, R.id.credit_instruction_hava));
        assertEquals("可兑换1件商品", text(screen, R.id.credit_instruction_mayexchange));
        // The bars hold integer percentages: 100 agrees with 10 of the 10 user_stored reports, and
        // 33 with 1 of the 3 desktop moves that earn55 uses as the daily maximum.
        assertEquals(0, ((ProgressBar) credit.findViewById(R.id.credit_image_bar)).getProgress());
        assertEquals(100, ((ProgressBar) credit.findViewById(R.id.credit_image_bar3)).getProgress());
        assertEquals(33, ((ProgressBar) credit.findViewById(R.id.credit_image_bar4)).getProgress());
    }
}
