/*
 * Drives pull-to-refresh for FilmFragment. A pull is allowed only when PtrDefaultHandler reports
 * that the content can be pulled down. Starting a refresh re-requests the film list with the city
 * parameter and hides the footer. FilmFragment.handleMessage later ends the refresh and replaces
 * the rows.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrFrameLayout;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrHandler;
import com.talravo.lightapp.ui.widget.refresh.ptr.PtrDefaultHandler;

class FilmRefreshHandler implements PtrHandler{

    final FilmFragment fragment;

    FilmRefreshHandler(FilmFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ApiRequest.request(fragment.getActivity(), 128,
                fragment.handler, fragment.buildParams(1, 0));
        fragment.footerView.setVisibility(View.GONE);
    }
}
