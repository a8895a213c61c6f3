/*
 * Side-menu panel listing the apps in the local browse history. setupViews loads all apps from
 * LightAppDao and shows either an empty-state header or a clear-history link. It writes the total
 * into the header text and lists at most the first 30 apps. One onClick serves the empty-state
 * area, the link, the check icon, and both buttons of the clear dialog. refreshHistory repeats the
 * load on resume and when AppCache reports a change.
 */
package com.talravo.lightapp.ui.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.ui.adapter.AppListAdapter;
import com.talravo.lightapp.ui.others.CheckPageActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.widget.ExtraScrollView;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenuFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AppCache.ChangeListener {

    private LinearLayout emptyView;
    private TextView topText;
    private ListView listView;
    private ExtraScrollView scrollView;
    private ImageView checkIcon;
    private AlertDialog dialog;
    private AppListAdapter adapter;
    private View rootView;
    private TextView clearHistoryText;
    private List<LightApp> apps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        // This header layout is added to the list further down, so list position 0 is the header
        // and app rows start at position 1.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.slinding_menu_listview_head, null);
        scrollView = (ExtraScrollView) rootView.findViewById(R.id.sliding_scroll_view);
        emptyView = (LinearLayout) view.findViewById(R.id.no_history_linear);

        emptyView.setOnClickListener(this);

        checkIcon = (ImageView) view.findViewById(R.id.sliding_menu_to_check);

        clearHistoryText = (TextView) rootView.findViewById(R.id.clear_history_txt);
        // 设置下划线
        clearHistoryText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        topText = (TextView) view.findViewById(R.id.sliding_menu_top_txt);

        listView = (ListView) rootView.findViewById(R.id.sliding_menu_list);

        // apps keeps the full history, while the adapter may receive only its first 30 entries.
        apps = LightAppDao.getAllApps();


        listView.addHeaderView(view);

        // Any touch on the scroll view closes the sliding menu.
        scrollView.setOnTouchListener(new SlidingMenuTouchListener(this));

        if (apps.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.VISIBLE);
        }

        topText.setText("您浏览过" + apps.size() + "个云应用。");
        // Caps the rows at 30 while the header still shows the full count. With 45 apps the text
        // says 45 and rows 0 to 29 are shown, while with 12 apps all 12 are shown.
        if (apps.size() >= 30) {
            List<LightApp> appList = new ArrayList<LightApp>();
            for (int i = 0; i < 30; i++) {
                appList.add(apps.get(i));
            }
            adapter = new AppListAdapter(getActivity(), appList);
        } else {
            adapter = new AppListAdapter(getActivity(), apps);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        checkIcon.setOnClickListener(this);

        clearHistoryText.setOnClickListener(this);

        // Registers this fragment as the ChangeListener of a new AppCache, so onChanged can
        // trigger refreshHistory.
        AppCache cache = new AppCache();
        cache.setListener(this);
    }


    @Override
    public void onClick(View v) {
        View focusView = getActivity().getCurrentFocus();

        switch (v.getId()) {
//          点击取消按钮事件
            case R.id.sliding_menu_dialog_cancel_btn:
                // Both dialog buttons are wired only in showClearDialog, so dialog is set whenever
                // either button case runs.
                dialog.dismiss();
                break;

//          点击删除按钮事件
            case R.id.sliding_menu_dialog_sure_btn:
                // Deletes every history row, then reloads so the empty state and the zero count
                // appear.
                LightAppDao.deleteAllApps();
                dialog.dismiss();
                refreshHistory();
                break;

//          删除按钮点击事件
            case R.id.clear_history_txt:
                showClearDialog();
                break;

//          跳转到检测页面
            case R.id.sliding_menu_to_check:
                Intent intent = new Intent(getActivity(), CheckPageActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;

            case R.id.no_history_linear:
                MainActivity.instance.openMenuAndSelectIndex();
                break;
        }
        // Every tap except the empty-state area closes the menu, including the dialog buttons and
        // the check icon.
        if (v.getId() != R.id.no_history_linear) {
            MainActivity.instance.getSlidingMenu().closeMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置0是列表头
        if (position > 0) {
            // Subtracting 1 skips the header. The rows are the first entries of apps in order, so
            // the index maps straight into apps.
            LightApp t = apps.get(position - 1);

            Intent intent = new Intent(getActivity(), LightAppPlayer.class);
            intent.putExtra("play_from", "History");
            intent.putExtra("app", t);
            startActivity(intent);
        }
        // This runs for header taps at position 0 as well.
        MainActivity.instance.getSlidingMenu().closeMenu();

    }

    // 刷新页面
    public void refreshHistory() {
        // Repeats setupViews' load, visibility switch and 30-row cap, but sets a fresh adapter on
        // the list each time.
        apps = LightAppDao.getAllApps();
        if (apps.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            clearHistoryText.setVisibility(View.VISIBLE);
        }
        topText.setText("您浏览过" + apps.size() + "个云应用。");
        if (apps.size() >= 30) {
            ArrayList<LightApp> appList = new ArrayList<LightApp>();
            for (int i = 0; i < 30; i++) {
                appList.add(apps.get(i));
            }
            adapter = new AppListAdapter(getActivity(), appList);
        } else {
            adapter = new AppListAdapter(getActivity(), apps);
        }

        listView.setAdapter(adapter);
        // Only the list keeps the new adapter, and nothing in this class reads the field
        // afterwards.
        adapter = null;
    }

    public void showClearDialog() {
        // Each call builds a new dialog in the dialog style and replaces the field, which the
        // button handlers then dismiss.
        dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
        dialog.show();
        // setContentView comes after show(), so the AlertDialog's own content setup does not
        // replace this layout. The button lookups below depend on this layout.
        dialog.setContentView(R.layout.dalog_sliding_menu_delete_history);
        //点击取消按钮事件
        dialog.findViewById(R.id.sliding_menu_dialog_cancel_btn).setOnClickListener(this);
        //点击删除按钮事件
        dialog.findViewById(R.id.sliding_menu_dialog_sure_btn).setOnClickListener(this);
    }


    @Override
    public void onChanged() {
        // Runs when the AppCache registered in setupViews reports a change.
        refreshHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views recorded by the player since the last load reach no listener, so the history is
        // reloaded whenever the screen comes back.
        refreshHistory();
        com.c.a.b_2.a("SlidingMenuFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.c.a.b_2.b("SlidingMenuFragment");
    }
}
