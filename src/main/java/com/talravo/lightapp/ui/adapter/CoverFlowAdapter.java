/*
 * Supplies the cover images for a FancyCoverFlow carousel from a list of CoverFlowFilm entries.
 * Each cover is an ImageView sized 100 by 140 dp and stretched with FIT_XY, then filled from the
 * film's pic through ImageUtils with a placeholder drawable.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CoverFlowFilm;
import com.talravo.lightapp.ui.widget.coverflow.FancyCoverFlow;
import com.talravo.lightapp.ui.widget.coverflow.FancyCoverFlowAdapter;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class CoverFlowAdapter extends FancyCoverFlowAdapter {
	private Context context;
	private ArrayList<CoverFlowFilm> films = new ArrayList<CoverFlowFilm>();

	public CoverFlowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in the given list by reference and sends no change notification itself; a null list
	 * makes getCount throw.
	 */
	public void setFilms(ArrayList<CoverFlowFilm> alcf) {
		this.films = alcf;
	}

	@Override
	public int getCount() {
		return films.size();
	}

	@Override
	public Object getItem(int i) {
		return films.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// A recycled view is reused as it is, keeping the scale type and size it was given when it
		// was first built here.
		if (convertView != null) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(parent.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(
					CommonUtils.dipToPx(context, 100.0F), CommonUtils.dipToPx(context, 140.0F)));
		}

		ImageUtils.displayWithPlaceholder(films.get(position).pic, imageView,
				R.drawable.cover_flow_default_iamge,2);
		return imageView;
	}
}
