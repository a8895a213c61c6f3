/*
 * Pages fragments from a list passed as a plain Object and labels them with titles that are set
 * separately.
 */
package com.talravo.lightapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TitledFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<Object> items = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	public TitledFragmentAdapter(android.support.v4.app.FragmentManager fm, Object items) {
		super(fm);
		// The cast is unchecked, and each element is cast to Fragment only when getItem asks for
		// it.
		this.items = (ArrayList<Object>) items;
	}

	/**
	 * 设置tab标题
	 *
	 * @param titles
	 */
	public void setTitles(ArrayList<String> titles) {
		this.titles = titles;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return (android.support.v4.app.Fragment) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles start empty, so this throws IndexOutOfBoundsException if setTitles was not called
		// or gave fewer titles than there are items.
		return titles.get(position);
	}

	/**
	 * Both overloads are empty, so fragments scrolled out of range are not detached by this
	 * adapter.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	
	}
	
}
