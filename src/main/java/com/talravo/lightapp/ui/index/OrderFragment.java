/*
 * Shows the category grid. onCreateView binds the grid and error views, passes the categories list
 * to a CategoryAdapter2, and sends a request with code 3 at most once per fragment instance. The
 * reply reaches handleMessage, which refills the list and pads it to whole rows of three. Cell
 * taps come back through a CategoryHandler as what 2 and open SubjectActivity for that category.
 */
package com.talravo.lightapp.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.CategoryAdapter2;
import com.talravo.lightapp.ui.subject.SubjectActivity;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment {

    /**
     * The fragment's GridView.
     */
    private GridView gridView;

    /**
     * The Adapter which will be used to populate the GridView with
     * Views.
     */
    private CategoryAdapter2 adapter = null;

    /**
     * 数据
     */
    private ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * 数据是否已经加载
     */
    private boolean loaded = false;
    @SuppressWarnings("unused")
    private ArrayList<Integer> positions = new ArrayList<Integer>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_category, null);

        gridView = (GridView) view.findViewById(R.id.category_gridview);

        View scrollView = view.findViewById(R.id.cate_scrollview);
        View container1 = view.findViewById(R.id.web_error_container);
        View button = view.findViewById(R.id.web_error_retry);

        bindViews(scrollView, container1, button);

        // The adapter is created before the request, so showCategories can notify it whenever the
        // reply arrives.
        setupAdapter();

        loadCategories();

        return view;
    }

    /**
     * 设置适配器
     */
    private void setupAdapter() {
        adapter = new CategoryAdapter2(getActivity());
        adapter.setCategories(categories);
        adapter.setListener(handler3);

        gridView.setAdapter(adapter);
    }

    /**
     * 加载分类信息
     */
    private void loadCategories() {
        // loaded is never reset, so a recreated view of this same fragment instance skips the
        // request. It keeps the categories already in the list.
        if (!loaded) {
            // 更新分类信息
            showLoading(getString(R.string.wait_loading));
            boolean useCache;
            // Once the 24-hour category period has run out, this load skips the cache and starts
            // a new period right away.
            if (AppCache.isCategoryCacheExpired()) {
                useCache = false;
                AppCache.markCategoryCacheTime();
            } else {
                useCache = true;
            }
            // useCache tells requestCached whether it may answer from the cache. Code 3 is the
            // case handleMessage turns into showCategories.
            ApiRequest.requestCached(getActivity(), 3, handler, useCache);
            loaded = true;
        }
    }

    @Override
    protected void showContentView() {
        super.showContentView();

        showLoading(getString(R.string.wait_loading));
        ApiRequest.requestCached(getActivity(), 3, handler, false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // hideLoading runs for every message, including codes other than 3.
        hideLoading();
        switch (msg.what) {
            // 分类
            case 3:
                showCategories(msg.obj);
                break;
        }
    }

    /**
     * 显示分类
     *
     * @param object 数据
     */
    private void showCategories(Object object) {
        // For code 3, msg.obj must be an ArrayList<Category>, since the cast is unchecked.
        ArrayList<Category> titles = (ArrayList<Category>) object;
        // Clearing first makes a reload replace the list instead of appending to it.
        categories.clear();
        categories.addAll(titles);

        // Pads to a multiple of three with placeholder categories whose icon is the string "null".
        // For example, 7 categories give mod 1 and two placeholders, 9 in all, while 9 categories
        // give mod 0 and none.
        int mod = categories.size() % 3;
        if (mod != 0) {
            for (int i = 0; i < 3 - mod; i++) {
                Category empty = new Category();
                empty.icon = "null";
                categories.add(empty);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.c.a.b_2.a("CategoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.c.a.b_2.b("CategoryFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击分类, 打开该分类下的所有专辑
     *
     * @param position 点中的分类位置
     */
    void openCategory(int position) {
        // Positions at or past the list size are ignored. Placeholder cells lie inside the list,
        // so they still start SubjectActivity with a fresh Category's title and type.
        if (position < categories.size()) {
            Category category = categories.get(position);
            Intent intent = new Intent(getActivity(), SubjectActivity.class);
            // The extras carry a fixed type 3, the title, and the category's type converted to a
            // String.
            intent.putExtra("_subject_activity_type_", 3);
            intent.putExtra("_subject_activity_title_", category.title);
            intent.putExtra("_subject_activity_param_", String.valueOf(category.type));

            startActivity(intent);
        }
    }

    /**
     * Field initializers run at construction, so handler3 already exists when setupAdapter reads
     * it in onCreateView.
     */
    private Handler handler3 = new CategoryHandler(this);

    @Override
    protected boolean shouldRefresh() {
        return true;
    }

}
