/*
 * Builds the film list rows and routes their taps. getView inflates item_film once per recycled
 * row, caches its child views in a FilmViewHolder stored as the row's tag, then binds the film at
 * that position. The row and its buy button carry that position as their tag and share this
 * adapter as click listener, so onClick reads the tag back to open the film's detail screen
 * (request code 3) or its cinema list (request code 2). The context must be an Activity, since
 * both launches cast it to one.
 */
package com.talravo.lightapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Film;
import com.talravo.lightapp.ui.others.CinemasActivity;
import com.talravo.lightapp.ui.others.MovieDetailActivity;
import com.talravo.lightapp.util.CommonUtils;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class FilmAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private ArrayList<Film> films;

	public FilmAdapter(Context context, ArrayList<Film> films) {
		this.context = context;
		this.films = films;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (films != null) ? films.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return (films != null) ? films.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FilmViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_film,
					null);
			holder = new FilmViewHolder();
			holder.linear = (LinearLayout) view
					.findViewById(R.id.item_film_linear);
			holder.image = (ImageView) view.findViewById(R.id.item_film_image);
			holder.name = (TextView) view.findViewById(R.id.item_film_name);
			holder.comment = (TextView) view
					.findViewById(R.id.item_film_comment);
			holder.actor = (TextView) view.findViewById(R.id.item_film_actor);
			holder.type = (TextView) view.findViewById(R.id.item_film_type);
			holder.singleDigit = (TextView) view
					.findViewById(R.id.item_film_single_digit);
			holder.decimal = (TextView) view.findViewById(R.id.item_film_decimal);
			holder.buyButton = (Button) view.findViewById(R.id.item_film_buy);
			holder.linear.setOnClickListener(this);
			holder.buyButton.setOnClickListener(this);
			view.setTag(holder);
		}

		// 依赖于上方的初始化
		holder = (FilmViewHolder) view.getTag();
		// The holder comes from the tag set on first inflation; a view without one is returned
		// unbound.
		if (holder != null) {

			Film film = films.get(i);
			// Tags are rewritten on every bind because a recycled row may have last held a
			// different position.
			holder.linear.setTag(i);
			ImageUtils.display(film.pic, holder.image);
			holder.name.setText(film.name);
			holder.comment.setText(film.comment);
			holder.actor.setText(film.starring);
			holder.type.setText(film.type);
			// "8.5" shows "8" here and ".5" below. With no dot, the whole grade shows here and
			// nothing below.
			int dot = CommonUtils.gradeSplit(film.grade);
			holder.singleDigit.setText(film.grade.substring(0,
					dot));
			holder.decimal.setText(film.grade.substring(dot,
					film.grade.length()));
			holder.buyButton.setTag(i);
		}
		return view;
	}

	// 跳转到影片详情或影院列表
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.item_film_linear:
			// The tag set in getView gives the position, and films.get(p) reads the current list,
			// so that position must still be in range.
			Integer p = (Integer) view.getTag();
			if (films != null) {
				Intent intent = new Intent(context, MovieDetailActivity.class);
				intent.putExtra("movieid", films.get(p).id);
				((Activity) context).startActivityForResult(intent, 3);
			}
			break;

		case R.id.item_film_buy:
			Integer t = (Integer) view.getTag();
			Film film = films.get(t);

			Intent intent = new Intent(context, CinemasActivity.class);
			intent.putExtra("movieid", film.id);
			intent.putExtra("moviename", film.name);
			((Activity) context).startActivityForResult(intent, 2);
			break;
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class FilmViewHolder {
		LinearLayout linear;
		ImageView image;
		TextView name, comment, actor, type, singleDigit, decimal;
		Button buyButton;
	}
}
