/*
 * Shows the selected-apps list: a header grid of o2o entries, a paged item list, and a footer line
 * for status. onCreateView clears old items and requests page "0" with code 20. showList replaces
 * the o2o entries when a reply carries any, and appends its items. After the first non-empty page
 * it installs a ScrollLoadListener built on this fragment, and later pages are requested through
 * onPageChanged. An empty page marks that listener finished and shows an end-of-list footer.
 */
package com.talravo.lightapp.ui.index;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.MainPageV2;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.MainFragListAdapter;
import com.talravo.lightapp.ui.adapter.OnLineToOfflineAdapter;
import com.talravo.lightapp.ui.widget.BaseListView;
import com.talravo.lightapp.ui.widget.ScrollListener;
import com.talravo.lightapp.ui.widget.ScrollLoadListener;

public class SelectedFragment extends BaseFragment implements ScrollListener {

    private BaseListView listView;
    private TextView footerText;
    private WindowManager windowManager;
    private MainFragListAdapter adapter;
    /**
     * Starts true because onCreateView requests the first page at once. Any code-20 reply sets it
     * false, and onPageChanged sets it true again, so canScroll is true only while a request is
     * outstanding.
     */
    private boolean loading = true;
    private ScrollLoadListener scrollListener;
    private View footerView;
    /**
     * Holds the accumulated lists that both adapters were built on. showList changes these lists
     * in place and never replaces the object.
     */
    private MainPageV2 mainPage = new MainPageV2();
    private OnLineToOfflineAdapter o2oAdapter;
    /**
     * The page last requested, which a retry asks for again.
     */
    private int page = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        windowManager = getActivity().getWindowManager();
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        // The footer stays hidden until a page load or the end of data shows it.
        footerView.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.fragment_selected, container, false);
        listView = (BaseListView) view.findViewById(R.id.selected_list_container);
        listView.setCanMove(true);
        // A recreated view starts again from page zero with a new scroll listener.
        mainPage.itemsList.clear();
        scrollListener = null;

        adapter = new MainFragListAdapter(getActivity(), mainPage.itemsList);

        // Gives the item adapter the full display width in pixels.
        adapter.setListWidth(windowManager.getDefaultDisplay().getWidth());

        // 生活服务 (o2o) grid above the list, filled from the page's o2o entries.
        View o2oView = LayoutInflater.from(getActivity()).inflate(R.layout.main_o2o_layout, null);
        o2oAdapter = new OnLineToOfflineAdapter(getActivity(), mainPage.o2oList);
        ((GridView) o2oView.findViewById(R.id.category_o2o_gridview)).setAdapter(o2oAdapter);
        // Header and footer go in before setAdapter, which older Android versions require for
        // ListView.
        listView.addHeaderView(o2oView);
        // 设置尾
        listView.addFooterView(footerView);
        // 适配器
        listView.setAdapter(adapter);

        // The page number is sent as a string, starting at "0".
        ApiRequest.requestCached(getActivity(), 20, handler, false, "0");
        showLoading("正在加载...");

        View dialog = view.findViewById(R.id.web_error_container);
        View button = view.findViewById(R.id.web_error_retry);
        bindViews(listView, dialog, button);

        return view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Loading is hidden for every message, not only for code 20.
        hideLoading();
        switch (msg.what) {
            case 20:
                // Any code-20 reply ends the loading state, even an empty one, so a further page
                // may then be requested.
                loading = false;
                showList(msg.obj);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        com.c.a.b_2.a("SelectedFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.c.a.b_2.b("SelectedFragment");
    }

    private void showList(Object object) {
        // This local shadows the int field page, and the field is left untouched here.
        MainPageV2 page = (MainPageV2) object;

        // A reply with no o2o entries leaves the earlier ones showing, so later pages without them
        // do not clear the header grid.
        if (page.o2oList.size() > 0) {
            mainPage.o2oList.clear();
            mainPage.o2oList.addAll(page.o2oList);
            o2oAdapter.notifyDataSetChanged();
        }
        // 如果有数据, 添加到集合中
        if (page.itemsList.size() > 0) {
            // Items are appended, so each page's entries follow those of the previous page.
            mainPage.itemsList.addAll(page.itemsList);
            adapter.notifyDataSetChanged();

            footerView.setVisibility(View.GONE);
            // The listener is created once per view, after the first non-empty page, so an empty
            // first page never installs one.
            if (scrollListener == null) {
                // 设置listView的滚动监听
                scrollListener = new ScrollLoadListener(this);
                listView.setOnScrollListener(scrollListener);
            }
        // 如果没有更多的数据了, 就禁止滑动, 并显示信息
        } else {
            // An empty page ends paging. The listener is marked finished and the end-of-list footer
            // is shown.
            if (scrollListener != null) {
                scrollListener.setLoadFinished(true);
            }
            footerText.setText("别闹~加载完毕啦");
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showContentView() {
        super.showContentView();

        showLoading(getString(R.string.wait_loading));
        // Requests the page that failed again. showList appends its items to the existing list.
        ApiRequest.requestCached(getActivity(), 20, handler, false, page + "");
    }

    @Override
    public void onPageChanged(int page) {
        // loading is set before the request and page is stored, so showContentView can repeat it.
        // Scrolling to page 2 sends "2".
        loading = true;
        this.page = page;
        footerView.setVisibility(View.VISIBLE);
        footerText.setText("加载中...");
        ApiRequest.requestCached(getActivity(), 20, handler, false, page + "");
    }

    @Override
    public boolean canScroll() {
        return loading;
    }

    @Override
    public void onScrolled(float offset) {

    }

    @Override
    protected boolean shouldRefresh() {
        return false;
    }
}
