/*
 * Main screen that switches tab fragments inside one content frame, keeping each created fragment
 * in tabFragments and the shown tab in currentTab. initContent wires the tab buttons and search
 * box, picks the first tab from the launching intent, and sends requests 115 and 116, whose
 * replies arrive in handleMessage. Later intents pick a tab again through onNewIntent. The cloud
 * desktop fragment is also kept in centerFragment and told after each switch whether it is the
 * visible tab.
 */
package com.talravo.lightapp.ui.index;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.HitActivity;
import com.talravo.lightapp.bean.NotifyItem;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.others.AboutActivity;
import com.talravo.lightapp.ui.others.SearchActivity;
import com.talravo.lightapp.ui.widget.CloudDesktopTopMenu;
import com.talravo.lightapp.ui.widget.SlidingMenu;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面: tab 0 精选 (SelectedFragment), 1 分类 (OrderFragment), 2 我的 (opens AboutActivity), 3 云桌面
 * (CloudDesktopFragment), and the history drawer (SlidingMenuFragment). Each tab fragment is added the
 * first time its tab is selected and only hidden afterwards, so its view and list stay alive.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the latest instance in initContent; nothing in this class clears it.
     */
    public static MainActivity instance;

    private SlidingMenu slidingMenu;
    private CloudDesktopTopMenu topMenu;
    private View[] tabButtons = new View[4];
    private Fragment[] tabFragments = new Fragment[4];
    private CloudDesktopFragment centerFragment;
    private int currentTab = -1;
    /** The running activities (116), null until the reply. */
    private ArrayList<HitActivity> hitActivities;

    @Override
    public void initContent() {
        instance = this;
        contentFrame.addView(LayoutInflater.from(this).inflate(R.layout.activity_main, null));
        // The drawer may be dragged open here, unlike on the other screens.
        slidingMenu = (SlidingMenu) findViewById(R.id.base_sliding_menu);
        slidingMenu.setCanMove(true);
        topMenu = (CloudDesktopTopMenu) findViewById(R.id.clouddesktop_menu_container);
        // The drawer's content is added once here, apart from the tab fragments.
        getSupportFragmentManager().beginTransaction().add(R.id.base_menu_left, new SlidingMenuFragment()).commit();

        backButton.setVisibility(View.INVISIBLE);
        menuButton.setVisibility(View.INVISIBLE);
        // The search box only opens the search page.
        hotSearchEdit.setFocusable(false);
        hotSearchEdit.setOnClickListener(this);

        // Button order must match tab numbers: entry i of ids is tab i, which selectTab and
        // onClick rely on.
        int[] ids = {R.id.btn_index, R.id.btn_order, R.id.btn_profile, R.id.btn_center};
        for (int i = 0; i < ids.length; i++) {
            tabButtons[i] = findViewById(ids[i]);
            tabButtons[i].setOnClickListener(this);
        }
        ImageUtils.setNewAppBadge((ImageView) findViewById(R.id.cloud_icon_dot_me));
        ImageUtils.refreshNewAppBadge();

        // Runs after the buttons exist, since selectTab marks a button selected.
        selectIndex(getIntent());

        // The recommended activity (115) and the running activities (116) come back to handleMessage.
        ApiRequest.requestCached(this, 115, handler, false);
        ApiRequest.requestCached(this, 116, handler, false);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 115:
                // Example: with id "42" and notify_id "home,42" the popup is skipped; an empty id
                // never shows one.
                NotifyItem item = (NotifyItem) message.obj;
                // NotifyHandler saves "home,<id>" once the popup shows, so an item shows once.
                if (!TextUtils.isEmpty(item.id) && !("home," + item.id).equals(AppPrefs.getString("notify_id", ""))) {
                    showNotifyPopup(item, "home");
                }
                break;
            case 116:
                // Only stored; the count is worked out when the 我的 button is tapped.
                hitActivities = (ArrayList<HitActivity>) message.obj;
                break;
        }
    }

    /** The running activities not opened yet (ActionDetailActivity keeps the opened ids), "" before 116. */
    private String countNewActivities() {
        if (hitActivities == null) {
            return "";
        }
        // An empty pref splits into one empty string, so every activity then counts as new.
        // Example: opened "a1,a3" with activities a1, a2 and a3 gives "1".
        List<String> opened = Arrays.asList(AppPrefs.getString("hit_activity_id", "").split(","));
        int count = 0;
        for (HitActivity hit : hitActivities) {
            if (!opened.contains(hit.aid)) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectIndex(intent);
    }

    /**
     * The extra "index" counts the tabs from 1 (4 = the cloud desktop), while getCurrentTab counts
     * them from 0 (3 = the cloud desktop). No extra keeps the current tab, or shows tab 0 at start.
     */
    private void selectIndex(Intent intent) {
        // Example: index 4 selects tab 3, the cloud desktop; 0 or no extra takes the else branch.
        int index = intent.getIntExtra("index", 0);
        if (index > 0) {
            selectTab(index - 1);
        } else if (currentTab < 0) {
            selectTab(0);
        }
    }

    private void selectTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            // Hiding every other created fragment in the same transaction keeps exactly one tab
            // visible.
            if (tabFragments[i] != null && i != tab) {
                transaction.hide(tabFragments[i]);
            }
        }
        if (tabFragments[tab] == null) {
            if (tab == 0) {
                tabFragments[tab] = new SelectedFragment();
            } else if (tab == 1) {
                tabFragments[tab] = new OrderFragment();
            } else {
                // Any tab past 1 builds a CloudDesktopFragment, which is also kept as
                // centerFragment.
                tabFragments[tab] = centerFragment = new CloudDesktopFragment();
            }
            transaction.add(R.id.frg_content, tabFragments[tab]);
        } else {
            transaction.show(tabFragments[tab]);
        }
        // commit is asynchronous, so the fragments change after this method returns while the
        // button state below changes at once.
        transaction.commit();
        // currentTab is -1 before the first switch, so no button is cleared then.
        if (currentTab >= 0) {
            tabButtons[currentTab].setSelected(false);
        }
        tabButtons[tab].setSelected(true);
        currentTab = tab;
        // centerFragment stays null until a desktop fragment has been created.
        if (centerFragment != null) {
            centerFragment.setVisibleState(tab == 3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_index:
                selectTab(0);
                break;
            case R.id.btn_order:
                selectTab(1);
                break;
            // This button never becomes the current tab; the shown fragment and the selected
            // button stay as they were.
            case R.id.btn_profile:
                // AboutActivity reads the activity count as a string, "" when none is known.
                startActivity(new Intent(this, AboutActivity.class).putExtra("hit_activity_num", countNewActivities()));
                break;
            case R.id.btn_center:
                selectTab(3);
                break;
            case R.id.base_search_hot:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    /**
     * From the empty history in the drawer: closes the drawer and shows the 精选 tab.
     */
    public void openMenuAndSelectIndex() {
        slidingMenu.closeMenu();
        selectTab(0);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Null until the cloud desktop tab has been opened once.
     */
    public CloudDesktopFragment getCachedCenterFragment() {
        return centerFragment;
    }

    public CloudDesktopTopMenu getTopMenu() {
        return topMenu;
    }

    public View getTitleView() {
        return titleContent;
    }
}
