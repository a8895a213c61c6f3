/*
 * Shows a pull-to-refresh list of films for the city set through setCity. showContentView,
 * reloadFilms and FilmRefreshHandler all send request 128 with buildParams, and every reply comes
 * back through handleMessage. The first reply builds the adapter around the reply's movie list,
 * and later replies replace that list's contents only while a pull-to-refresh is running. The
 * footer shows an all-loaded note under a list that overflows the screen, and a no-data label
 * appears whenever the list is empty. Message -9999 reports a failed request.
 */
package com.talravo.lightapp.ui.others;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.CityItem;
import com.talravo.lightapp.bean.Film;
import com.talravo.lightapp.bean.FilmTotal;
import com.talravo.lightapp.data.db.CityDao;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.FilmAdapter;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.lightapp.ui.widget.refresh.view.RefreshHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmFragment extends BaseFragment {

    private View fragmentView;
    private ListView cinemaListView;
    private LinearLayout cinemaFragLayout;
    private PtrFrameLayout ptrFrame;
    /**
     * Package-visible so FilmRefreshHandler can hide it when a pull starts.
     */
    View footerView;
    private TextView footerText, noDataText;
    private FilmTotal filmTotal;
    private FilmAdapter filmAdapter;
    private ArrayList<Film> films;
    /**
     * Set by setCity; it stays null, and is sent as a null cityid, until a city name matches.
     */
    private String cityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_film, container, false);
        initViews();
        return fragmentView;
    }

    private void initViews() {
        cinemaListView = (ListView) fragmentView.findViewById(R.id.cinema_list_view);
        cinemaFragLayout = (LinearLayout) fragmentView.findViewById(R.id.cinema_frag_linear);
        ptrFrame = (PtrFrameLayout) fragmentView.findViewById(R.id.film_ptr_frame);
        noDataText = (TextView) fragmentView.findViewById(R.id.film_list_no_data_txt);
        View errorContainer = fragmentView.findViewById(R.id.web_error_container);
        View errorRetry = fragmentView.findViewById(R.id.web_error_retry);
        bindViews(cinemaFragLayout, errorContainer, errorRetry);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.main_frg_foot_txt, null);
        footerText = (TextView) footerView.findViewById(R.id.foot_txt);
        // Hidden until the first reply decides whether the list needs it.
        footerView.setVisibility(View.GONE);
        footerText.setText("别闹~加载完毕啦");

        RefreshHeaderView header = new RefreshHeaderView(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new FilmRefreshHandler(this));
        showLoading(getString(R.string.wait_loading));
        cinemaListView.addFooterView(footerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only refresh 1 adds cityid, and offset is not read; e.g. buildParams(1, 0) with cityId "10"
     * gives {cityid=10}, and any other refresh value gives an empty map.
     */
    HashMap<String, Object> buildParams(int refresh, int offset) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (refresh == 1) {
            params.put("cityid", cityId);
        }
        return params;
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading view is hidden for every message code, known or not.
        hideLoading();
        switch (msg.what) {
            case -9999:
                // A failed request must end a running pull, or the refresh header stays in its
                // refreshing state.
                if (ptrFrame.isRefreshing())
                    ptrFrame.refreshComplete();
                showToast("联网失败,请稍后重试");
                break;

            case 128:
                filmTotal = (FilmTotal) msg.obj;
                if (filmTotal != null) {
                    if (films == null) {
                        // films refers to the same list object as filmTotal.movies, so later clear
                        // and addAll calls act on it.
                        films = filmTotal.movies;
                        filmAdapter = new FilmAdapter(getActivity(), films);
                        cinemaListView.setAdapter(filmAdapter);


                        footerView.setVisibility(View.VISIBLE);
                        // The footer stays hidden for an empty list when every row is on screen or
                        // none is laid out yet.
                        if (films.size() == 0 && (cinemaListView.getChildCount() == cinemaListView.getCount() || cinemaListView.getChildCount() == 0)) {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        if (films.size() == 0) {
                            if (cinemaListView.getChildCount() == cinemaListView.getCount() || cinemaListView.getChildCount() == 0) {
                                footerView.setVisibility(View.GONE);
                            } else {
                                footerText.setText("别闹~加载完毕啦");
                                footerView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only a reply during pull-to-refresh replaces the rows. reloadFilms sets
                        // films to null first, so its reply takes the first-load branch instead.
                        if (ptrFrame.isRefreshing()) {
                            ptrFrame.refreshComplete();
                            films.clear();
                            films.addAll(filmTotal.movies);
                            filmAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Also ends a pull on the first-load path and when the reply holds no FilmTotal.
                if (ptrFrame.isRefreshing())
                    ptrFrame.refreshComplete();

                if (films == null || films.size() == 0)
                    noDataText.setVisibility(View.VISIBLE);
                else
                    noDataText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // BaseFragment.handleMessage runs only while no films are shown, whatever the message
        // code.
        if (films == null || films.size() == 0)
            super.handleMessage(msg);
    }

    @Override
    protected void showContentView() {
        super.showContentView();
        // Shows the loading view again and sends the first film request once the content view is
        // shown.
        showLoading(getString(R.string.wait_loading));
        ApiRequest.request(getActivity(), 128,
                this.handler, buildParams(1, 0));
    }

    @Override
    protected boolean shouldRefresh() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.c.a.b_2.a("FilmFragment");
    }

    @Override
    public void onPause() {
        com.c.a.b_2.b("FilmFragment");
        super.onPause();
    }

    public void setCity(String city) {
        CityItem cityItem = CityDao.getCityByName(city);
        // A name not found as given is retried with every 市 removed; if both lookups fail, cityId
        // keeps its old value.
        if (cityItem==null) {
            cityItem=CityDao.getCityByName(city.replace("市", ""));
        }
        if (cityItem!=null){
            cityId = cityItem.cityid;
        }
    }

    /**
     * Clearing the rows and setting films to null makes the next 128 reply rebuild the adapter
     * from scratch; when there are no films yet, only the request is sent.
     */
    public void reloadFilms() {
        if (films!=null) {
            films.clear();
            filmAdapter.notifyDataSetChanged();
            films=null;
        }
        ApiRequest.request(getActivity(), 128,
                this.handler, buildParams(1, 0));


    }
}
