/*
 * Shows a titled pager of SubjectListFragment pages configured from intent extras. For subject
 * types 1 and 2 a single page is built at once and the top menu is hidden. Any other type shows a
 * loading prompt and requests API call 4; when message 4 comes back, populateMenus builds one page
 * per MenuType, gives the labels to the top menu and opens the requested initial page. onResume
 * and onPause pass a tag chosen from the type to com.c.a.b_2, and exitWithAnimation sets result 1
 * when the from_gift extra was true.
 */
package com.talravo.lightapp.ui.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.MenuType;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.BaseActivity;
import com.talravo.lightapp.ui.adapter.TitledFragmentAdapter;
import com.talravo.lightapp.ui.widget.BaseViewPager;
import com.talravo.lightapp.ui.widget.SlidingMenu;
import com.talravo.lightapp.ui.widget.TopMenuView;

import java.util.ArrayList;

public class SubjectActivity extends BaseActivity
{
    /**
     * Pages are added to this same list after the adapter is built, and each batch is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SubjectListFragment> subjectPages = new ArrayList();
    private TitledFragmentAdapter pagerAdapter = null;
    private BaseViewPager viewPager = null;
    private ArrayList<MenuType> menuTypes = new ArrayList();
    private int pageSize = 20;
    private int currentPage = 0;
    private int subjectType = 1;
    private String subjectParam = null;
    private int initialPage = 0;
    private TopMenuView topMenu = null;
    private SlidingMenu slidingMenu;
    private boolean fromGift = false;
    private String fragmentTag;
    public TopMenuView.OnTopMenuChangedListener menuChangeListener = new TabSelectListener(this);
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = (SlidingMenu) findViewById(R.id.base_sliding_menu);
        firstIntoPrompt.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.INVISIBLE);
        setBackButton(R.drawable.player_back_selector, null);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String title = intent.getStringExtra("_subject_activity_title_");
            titleText.setText(title);
            // A missing type extra falls back to 1, the single-page path. Only type 3 reads
            // from_gift and parses subjectParam as an int, which throws if the param is not a
            // number.
            subjectType = intent.getIntExtra("_subject_activity_type_", 1);
            subjectParam = intent.getStringExtra("_subject_activity_param_");
            initialPage = intent.getIntExtra("_subject_activity_page_", 0);
            if (subjectType == 3) {
                fromGift = intent.getBooleanExtra("from_gift", false);
                AppCache.loadCategoryApps(Integer.parseInt(subjectParam));
            }
            hotSearchEdit.requestFocus();
            bindPages();
        }
    }

    @Override
    public void initContent() {
        View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_subject, null);
        viewPager = (BaseViewPager) root.findViewById(R.id.page_container);
        topMenu = (TopMenuView) root.findViewById(R.id.top_menu_view);
        topMenu.setFocusable(false);
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), subjectPages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        contentFrame.addView(root);
    }

    private void bindPages() {
        // Types 1 and 2 need no network data, since their one page takes the type and param
        // directly. Every other type, not only 3, goes to the request below.
        if (subjectType == 1 || subjectType == 2) {
            topMenu.setVisibility(View.GONE);
            SubjectListFragment frag = new SubjectListFragment();
            frag.setCategory(subjectType, subjectParam);
            subjectPages.add(frag);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        } else {
            showLoading(getString(R.string.wait_loading));
            // The reply arrives as message 4 in handleMessage, which hides the loading prompt
            // opened here.
            ApiRequest.requestCached(this, 4, handler, false, new Object[]{subjectParam});
        }
    }
  
    @Override
    protected void onStart() {
        super.onStart();
        slidingMenu.setCanMove(false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4:
                hideLoading();
                populateMenus(msg.obj);
                break;
        }
    }

    private void populateMenus(Object data) {
        // msg.obj must be an ArrayList of MenuType. Because the cast is unchecked, a wrong element
        // type only fails when the loop reads that element.
        ArrayList<MenuType> menus = (ArrayList<MenuType>) data;
        menuTypes.clear();
        menuTypes.addAll(menus);
        ArrayList<String> labels = new ArrayList();
        int counter = 0;
        for (MenuType menu : menuTypes) {
            labels.add(menu.title);
            SubjectListFragment frag = new SubjectListFragment();
            frag.setCategory(3, subjectParam);
            // counter is the page's position, and dettype is passed as text; for example, the
            // third menu with dettype 7 gives setType(2, "7").
            frag.setType(counter, "" + menu.dettype);
            frag.setDeleteMode(fromGift);
            subjectPages.add(frag);
            counter++;
        }
        topMenu.setDataSource(labels);
        topMenu.setOnTopMenuChangedListener(menuChangeListener);
        pagerAdapter.notifyDataSetChanged();
        // initialPage comes from the intent and defaults to 0; it is applied only after the pages
        // exist and the adapter has been notified.
        selectPage(initialPage);
    }

    /**
     * Keeps the top menu, the pager and currentPage in step, and the pager jumps to the page
     * without smooth scrolling.
     */
    void selectPage(int index) {
        hotSearchEdit.requestFocus();
        topMenu.setSelected(index);
        viewPager.setCurrentItem(index, false);
        currentPage = index;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (this.subjectType == 1) {
            this.fragmentTag = "SubjectFragment:subject";
        }
        else if (this.subjectType == 3) {
            this.fragmentTag = "SubjectFragment:subcategory";
        }
        else {
            this.fragmentTag = "SubjectFragment:maincard";
        }
        com.c.a.b_2.a(this.fragmentTag);
    }
    
    @Override
    protected void onPause() {
        // Uses the tag set in onResume, so both calls get the same string. Type 2, or any type
        // other than 1 and 3, maps to the maincard tag.
        com.c.a.b_2.b(this.fragmentTag);
        super.onPause();
        if (this.subjectType == 1) {
            this.fragmentTag = "SubjectFragment:subject";
        }
        else if (this.subjectType == 3) {
            this.fragmentTag = "SubjectFragment:subcategory";
        }
        else {
            this.fragmentTag = "SubjectFragment:maincard";
        }
    }
    
    @Override
    protected void exitWithAnimation() {
        if (this.fromGift) {
            // Result code 1 is set only when from_gift was true; otherwise the result is left
            // unchanged.
            this.setResult(1);
        }
        super.exitWithAnimation();
    }
}
