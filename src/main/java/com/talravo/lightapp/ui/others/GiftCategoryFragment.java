/*
 * Shows one category page of the gift ViewPager: a drag-sortable grid of the category's desktop
 * items read from the database, always ending with an "add" entry, above a row of subcategory
 * menus requested half a second after the view is created. configure must run before onCreateView,
 * which reads category at once. Taps launch a light app, a native app or the subject list, and
 * drag-sort writes the new order back. A drop on the activity's top menu reaches onMenuAction,
 * which acts on selectedIndex. Subject list results reload the grid, and bindApp and
 * resetDragListeners switch the panels in and out of drop mode.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.MenuType;
import com.talravo.lightapp.bean.NativeAppItem;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.CloudDesktopAdapter;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.subject.SubjectActivity;
import com.talravo.lightapp.ui.widget.DragSortGridView;
import com.talravo.lightapp.ui.widget.SubcategoryView;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GiftCategoryFragment extends BaseFragment {

    DragSortGridView gridView = null;
    CloudDesktopAdapter gridAdapter;
    /**
     * Database items sorted by position, plus the "add" entry always at the last index; the tap,
     * drag and save code all rely on that last slot.
     */
    ArrayList<CloudDesktopItem> items = new ArrayList<CloudDesktopItem>();
    private int pageIndex = 0; // index of this page in parent ViewPager
    private Category category; // Category object of this page
    private ViewPager viewPager;
    private boolean selected; // whether this page is selected at this time
    /**
     * Set by GiftReorderListener.onDragStart to the dragged cell; runMenuAction removes or
     * shortcuts the item at this index.
     */
    int selectedIndex = 0;

    private LinearLayout subcategoryPanel = null;
    ArrayList<SubcategoryView> menuViews = new ArrayList<SubcategoryView>();

    /**
     * Listener objects are built once per fragment, each holding this fragment as its owner.
     */
    private Comparator<CloudDesktopItem> itemComparator = new CloudDesktopItemComparator(this);
    private DragSortGridView.OnReorderingListener reorderListener = new GiftReorderListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new GiftItemClickListener(this);
    private View.OnDragListener panelDragListener= new DragDropListener(this);
    private View.OnDragListener subPanelDragListener= new DragEndListener(this);

    private LinearLayout gridPanel;
    /**
     * Callback that addAppToDesktop notifies about each inserted app; it is null until bindApp
     * sets it.
     */
    private LightAppCallback appListener;
    LightApp lightApp;

    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Call this method before first displaying this page
     * 
     * @param category
     *            Category object for this page
     * @param pageIndex
     *            index of this page in parent ViewPager
     * @param current
     *            type of the currently selected category
     * @param viewPager the parent ViewPager
     */
    public void configure(Category category, int pageIndex, int current,
            ViewPager viewPager) {
        this.pageIndex = pageIndex;
        this.category = category;
        this.viewPager = viewPager;
        // Only the page whose type equals current starts with drag-sort enabled in onCreateView.
        this.selected = (category.type == current ? true : false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // inflate page layout and get handler to GridView
        View view = inflater.inflate(R.layout.frg_gift, null);
        gridView = (DragSortGridView) view.findViewById(R.id.gift_gridview);
        subcategoryPanel = (LinearLayout) view.findViewById(R.id.subcategory);
        // Cleared because the menu views are rebuilt from the delayed 400 request each time the
        // view is created.
        menuViews.clear();
        // create adapter for gridview
        gridAdapter = new CloudDesktopAdapter(getActivity(), 1);
        // The adapter is given this fragment's items list; showItems changes the list and then
        // notifies the adapter.
        gridAdapter.setItems(items);
        gridAdapter.setViewMode(category.type);
        gridView.setAdapter(gridAdapter);

        // attach listeners to gridview
        gridView.setOnReorderingListener(reorderListener);
        gridView.setOnItemClickListener(itemClickListener);

        gridPanel = (LinearLayout) view
                .findViewById(R.id.gift_grid_panel);

        // load desktop apps
        loadItems();
        if (selected) {
            enableReorder();
        }

        // fetch subcategory menus
        handler.sendEmptyMessageDelayed(400, 500L);

        fadeInAnim = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_in);
        fadeInAnim.setDuration(500L);

        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),
                android.R.anim.fade_out);
        fadeOutAnim.setDuration(500L);

        return view;
    }

    // load this category's desktop items from the database and show them
    private void loadItems() {
        // DbAccess returns the list as Object; showItems casts it to ArrayList<CloudDesktopItem>.
        Object items = DbAccess.getCloudDesktopItems(category.type);
        showItems(items);
    }

    // sorted items plus a trailing "add" entry
    private void showItems(Object object) {
        ArrayList<CloudDesktopItem> cloudDesktopItems = (ArrayList<CloudDesktopItem>) object;
        items.clear();
        items.addAll(cloudDesktopItems);
        // Sorting happens before the add entry is appended, so that entry stays last whatever the
        // stored positions are.
        Collections.sort(items, itemComparator);
        CloudDesktopItem addItem = new CloudDesktopItem();
        addItem.appType = 1;
        addItem.mLightApp = new LightApp();
        // appType 1 with appId -1 builds the add cell as a light app; handleItemTap recognises it
        // by index, not by this id.
        addItem.mLightApp.appId="-1";
        addItem.mLightApp.appName="添加";
        addItem.mLightApp.appIcon="assets/cloud_desktop_add.png";
        items.add(addItem);
        gridAdapter.notifyDataSetChanged();
    }

    // process events fired by clicking gridview items
    void handleItemTap(int position) {
        // The last index is the add entry; e.g. with three apps plus the add cell, position 3
        // opens the subject list.
        if (position == items.size() - 1) {
            openSubjectList();
        } else {
            CloudDesktopItem item = items.get(position);
            // Only light apps are marked seen. Native apps (appType 2) are launched without
            // marking, and other types do nothing.
            if (item.appType == 1) {
                openLightApp(item.mLightApp);
                markItemSeen(position);
            } else if (item.appType == 2) {
                launchNativeApp(item.mNativeApp);
            }
        }
    }

    private void openLightApp(LightApp lightApp) {
        Intent intent = new Intent(getActivity(), LightAppPlayer.class);
        intent.putExtra("app", lightApp);
        startActivity(intent);
    }

    private void launchNativeApp(NativeAppItem nativeApp) {
        PackageManager manager = getActivity()
                .getPackageManager();
        // null when the package is not installed or has no launcher activity, in which case the
        // tap does nothing.
        Intent intent = manager.getLaunchIntentForPackage(nativeApp.pkgName);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void openSubjectList() {
        Intent intent = new Intent(getActivity(), SubjectActivity.class);
        intent.putExtra("_subject_activity_type_", 3);
        intent.putExtra("_subject_activity_title_", category.title);
        intent.putExtra("_subject_activity_param_",
                String.valueOf(category.type));
        intent.putExtra("from_gift", true);
        // Request code 100 routes the result to onActivityResult, which reloads the grid when the
        // list returns result 1.
        startActivityForResult(intent, 100);
    }

    // save reorder result to database
    final void saveOrder() {
        // Each entry gets its list index as position; e.g. moving A from 0 to 2 in [A, B, C, add]
        // stores B=0, C=1, A=2, add=3.
        for (int i = 0; i < items.size(); i++) {
            CloudDesktopItem item = items.get(i);
            item.position = i;
            DbAccess.updateCloudItemPosition(item);
        }
    }

    private void markItemSeen(int position) {
        // Only an unseen app, with extra "0", is redrawn and flipped to "1" in memory and in the
        // database, so later taps skip this step.
        if (items.get(position).mLightApp.extra.equals("0")) {
            gridAdapter.resetItemDrawable(gridView, position);
            items.get(position).mLightApp.extra = "1";
            DbAccess.updateAppExtra(items.get(position).mLightApp.appId, "1");
        }
    }

    /**
     * Same launch as the add entry, with an extra naming the page to open.
     */
    public void openSubjectPage(int page) {
        Intent intent = new Intent(getActivity(), SubjectActivity.class);
        intent.putExtra("_subject_activity_type_", 3);
        intent.putExtra("_subject_activity_title_", category.title);
        intent.putExtra("_subject_activity_param_",
                String.valueOf(category.type));
        intent.putExtra("_subject_activity_page_", page);
        intent.putExtra("from_gift", true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grid is reloaded only for result 1 from the subject list; message 603 redraws the
        // grid 100 ms later for every result.
        if (requestCode == 100
                && resultCode == 1) {
            reloadItems();
        }
        handler.sendEmptyMessageDelayed(603, 100L);
    }

    private void reloadItems() {
        Object items = DbAccess.getCloudDesktopItems(category.type);
        showItems(items);
    }

    /**
     * Called by GiftDragListener on a drop onto the top menu.
     */
    public void onMenuAction(int menuIndex) {
        runMenuAction(menuIndex);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 4: // add subcategory menus
            addMenus(msg.obj);
            break;
        // Posted from onCreateView 500 ms after creation; requests this category's menus, whose
        // reply arrives as message 4.
        case 400:
            ApiRequest.requestCached(getActivity(), 4,
                    handler, false, category.type);
            break;
        case 603:
            gridAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    private void addMenus(Object object) {
        ArrayList<MenuType> menus = (ArrayList<MenuType>) object;
        // The first menu entry is dropped, so the index given to each SubcategoryView counts from
        // the second entry.
        menus.remove(0);

        for (int i = 0; i < menus.size(); i++) {
            try {
                SubcategoryView view = new SubcategoryView(getActivity(),
                        menus.get(i), viewPager, this, i);
                menuViews.add(view);
                subcategoryPanel.addView(view);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Started once all menu views are in menuViews and on the panel.
        startMenuLoading();
    }

    private void startMenuLoading() {
        new WidgetRefreshThread(this).start();
    }

    @Override
    protected boolean shouldRefresh() {
        return false;
    }

    public void enableReorder() {
        if (gridView != null) {
            gridView.enableDragSort();
            // Both enable and disable clear any drag listener that bindApp set on the grid panel.
            gridPanel.setOnDragListener(null);
        }
    }

    public void disableReorder() {
        if (gridView != null) {
            gridView.disableDragSort();
            gridPanel.setOnDragListener(null);
        }
    }

    /**
     * Puts the page in drop mode: it installs drop listeners on both panels, leaves only the menu
     * at menuIndex visible, and stores the app and callback. resetDragListeners reverses the
     * listeners and the menu visibility.
     */
    public void bindApp(LightApp lightApp, LightAppCallback listener,
            int menuIndex) {
        if (subcategoryPanel != null) {
            subcategoryPanel.setOnDragListener(subPanelDragListener);
        }
        gridPanel.setOnDragListener(panelDragListener);
        showMenuPage(menuIndex);

        this.appListener = listener;
        this.lightApp = lightApp;
    }

    // show the subcategory menu page at <code>index</code>
    private void showMenuPage(int index) {
        for (int i = 0; i < menuViews.size(); i++) {
            if (index == i) {
                menuViews.get(i).setVisibility(View.VISIBLE);
            } else {
                menuViews.get(i).setVisibility(View.GONE);
                // Menus other than the one at index are hidden and faded out; with an index
                // outside the list, every menu is hidden.
                menuViews.get(i).startAnimation(fadeOutAnim);
            }
        }
    }

    private void showAllMenus() {
        for (SubcategoryView menu : menuViews) {
            menu.setVisibility(View.VISIBLE);
            menu.startAnimation(fadeInAnim);
        }
    }

    public void hideSubcategory() {
        subcategoryPanel.setVisibility(View.INVISIBLE);
        subcategoryPanel.startAnimation(fadeOutAnim);
    }

    public void showSubcategory() {
        subcategoryPanel.setVisibility(View.VISIBLE);
        subcategoryPanel.startAnimation(fadeInAnim);
    }

    final void resetDragListeners() {
        showAllMenus();
        subcategoryPanel.setOnDragListener(null);
        gridPanel.setOnDragListener(null);
    }

    void addAppToDesktop(LightApp app) {
        // The current count becomes the new app's pos, so with five apps it takes pos 5 and sorts
        // after them.
        int position = DbAccess.countAppsInCategory(category.type);

        app.pos = position;
        DbAccess.insertApp(1, app);
        AppCache.addAppId(app);

        showToast("已添加" + app.appName);
        if (appListener != null)
            appListener.onAppSelected(app);
        // Re-reading from the database shows the new app in sorted order, before the add entry.
        reloadItems();
    }

    public Category getCategory() {
        return category;
    }

    private void runMenuAction(int menuIndex) {
        if (menuIndex == 0) {
            // Menu 0 deletes the selected item from the list and the database; menu 1 makes a
            // shortcut only for a light app. canDrag refuses the last index, so a drag never
            // selects the add entry.
            DbAccess.deleteCloudItem(items.remove(selectedIndex));
            gridAdapter.notifyDataSetChanged();
        } else if (menuIndex == 1) {
            if (items.get(selectedIndex).appType == 1) {
                removeApp(items.get(selectedIndex).mLightApp);
            }
        }
    }

    private void removeApp(LightApp app) {
        ShortcutHelper.createAppShortcut(app, new CreateSuccessCallback(this));
    }

    public void refreshGrid() {
        // gridAdapter is null until onCreateView runs, so a page that has not been created yet is
        // skipped.
        if (gridAdapter != null) {
            gridView.requestFocus();
            gridAdapter.notifyDataSetChanged();
        }
    }
}
