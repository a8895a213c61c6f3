/*
 * Pages through a list of CloudDeskFragment instances. It returns the fragment at each position
 * and reports zero pages when the list is null.
 */
package com.talravo.lightapp.ui.adapter;

import android.view.ViewGroup;

import com.talravo.lightapp.ui.index.CloudDeskFragment;

import java.util.ArrayList;

public  class PageFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private ArrayList<CloudDeskFragment> fragments;
    public PageFragmentAdapter(android.support.v4.app.FragmentManager fm,
            ArrayList<CloudDeskFragment> fragments) {
        super(fm);
        // Keeps the caller's list reference, so the pager reflects whatever that list holds.
        this.fragments = fragments;
    }


	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}
    @Override
    public int getCount() {
    	return fragments != null ? fragments.size() : 0;
    }


	/**
	 * Left empty, so the base class neither removes a page's fragment nor saves its state when the
	 * page leaves the window.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}
}
