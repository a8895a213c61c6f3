/*
 * Serves a fixed list of fragments to a pager, with the count taken from that list, or zero when
 * it is null.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList<android.support.v4.app.Fragment> fragments;
	private Context context;

	public FragmentListAdapter(android.support.v4.app.FragmentManager fm, Context context, ArrayList<android.support.v4.app.Fragment> fragments) {
		super(fm);
		this.context = context;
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
	 * Left empty, so a page that leaves the retained range is not detached by this adapter and
	 * stays in the fragment manager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
}
