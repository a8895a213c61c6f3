/*
 * Shows offline-service categories as icon-and-name cells and opens a screen for the tapped one. A
 * sid of "3" gets a price badge, and tapping it opens MovieActivity and passes an event with a
 * "from" map to com.c.a.b_2.a. Every other sid opens SecondaryActivity with the sid and name. Each
 * cell keeps its view holder in its tag, and the position stored on the layout carries the row
 * from getView to onClick.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.OnLineToOffline;
import com.talravo.lightapp.ui.others.MovieActivity;
import com.talravo.lightapp.ui.others.SecondaryActivity;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OnLineToOfflineAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Set only through the constructor. A null list makes getCount return 0.
     */
    public ArrayList<OnLineToOffline> items;
    public Context context;

	public OnLineToOfflineAdapter(Context context, ArrayList<OnLineToOffline> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			OfflineViewHolder holder = new OfflineViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category_o2o, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_category_o2o_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_category_o2o_txt);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_category_o2o_linear);
			holder.priceImage = (ImageView) convertView.findViewById(R.id.item_category_o2o_com_price_image);
			convertView.setTag(holder);
		}
		OfflineViewHolder holder = (OfflineViewHolder) convertView.getTag();
		if (holder != null) {
			ImageUtils.display(items.get(position).icon,holder.icon);
			holder.name.setText(items.get(position).name);
			// The badge is GONE for other sids, so a recycled cell that last showed sid "3" drops
			// it.
			if (items.get(position).sid.equals("3")) {
				holder.priceImage.setImageResource(R.drawable.item_category_o2o_movie_com_price);
				holder.priceImage.setVisibility(View.VISIBLE);
			} else {
				holder.priceImage.setVisibility(View.GONE);
			}
			// The listener and position tag are set on every bind, so a reused cell always reports
			// the row it currently shows.
			holder.layout.setOnClickListener(this);
			holder.layout.setTag(position);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.item_category_o2o_linear:
			int position = (Integer)view.getTag();
			if (items.get(position).getSid().equals("3")) {
				//影讯
				Intent intent = new Intent(context, MovieActivity.class); 
				context.startActivity(intent);
				// The map carries a single "from" entry naming where the movie screen was opened
				// from, and it is passed with the key "into_movie".
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("from", "Scene_bunengshao");
				com.c.a.b_2.a(context, "into_movie", value );
			}else {
				// Forwards the row's sid and name so the opened screen knows which category to
				// show.
				Intent   intent = new Intent(context, SecondaryActivity.class);
				intent.putExtra("sid",items.get(position).getSid());
				intent.putExtra("name",items.get(position).getName());
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	class OfflineViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView name;
		ImageView priceImage;
	}
}
