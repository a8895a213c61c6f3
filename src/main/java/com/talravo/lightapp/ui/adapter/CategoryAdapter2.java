/*
 * Binds a list of Category entries to cells that show an icon and a title, and reports a tap on a
 * cell by sending a message to an optional Handler. Each cell is inflated once and reused through
 * a view holder kept in its tag. Every bind writes the row position into the tags, and onClick
 * reads it back. Until setCategories is called the list is empty, and until setListener is called
 * taps are dropped.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.Category;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class CategoryAdapter2 extends BaseAdapter implements View.OnClickListener{
	private Context context;
	/**
	 * Starts empty rather than null. setCategories may replace it with null, which getCount and
	 * getItem treat as zero items.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Receives the click messages; while null, onClick sends nothing.
	 */
	private Handler listener;

	public CategoryAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return (categories != null) ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (categories != null) ? categories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the given list reference without calling notifyDataSetChanged, so the cells change
	 * only on the next refresh.
	 */
	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell is inflated and wired. Its click listener goes on the outer layout
		// once and stays on the cell across reuse.
		if (null == convertView) {
			CategoryViewHolder holder = new CategoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_category_linear);
			holder.layout.setOnClickListener(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_category_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_category_txt);
			convertView.setTag(holder);
		}
		CategoryViewHolder holder = (CategoryViewHolder) convertView.getTag();
		if (holder != null) {
			ImageUtils.display(categories.get(position).icon,holder.icon);
			// Positions are re-tagged on every bind because a recycled cell may last have shown
			// another row.
			holder.icon.setTag(position);
			
			holder.layout.setTag(position);

			holder.title.setText(categories.get(position).title);
			holder.title.setTag(position);
			
			// An icon value of the literal string "null" marks a placeholder cell. It loads the
			// first item's icon, then hides the icon and title and disables clicks. A real
			// category undoes that, since the cell may be a recycled placeholder.
			if (categories.get(position).icon.equals("null")) {
				ImageUtils.display(categories.get(0).icon,holder.icon);
				holder.icon.setVisibility(View.INVISIBLE);
				holder.title.setVisibility(View.INVISIBLE);
				holder.layout.setClickable(false);
				holder.layout.setBackgroundResource(R.color.color_item_category_linear_bg_normal);
			} else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.VISIBLE);
				holder.layout.setClickable(true);
				holder.layout.setBackgroundResource(R.drawable.selector_item_category_linear_bg);
			}
			
		}
		return convertView;
	}
   public void setListener(Handler listener) {
	   this.listener = listener;
   }
   
   
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.item_category_linear:
		case R.id.item_category_image:
			if (listener !=null) {
				// The position was stored on the layout's tag by getView, so it names the row
				// currently shown in that cell.
				int position = (Integer)view.getTag();
	            // Sends what 2 with the cell position in arg1. For example, a tap on the third
	            // cell delivers arg1 = 2.
	            Message msg = Message.obtain(listener, 2, position, 0);
	            msg.sendToTarget();
			}
			break;
		default:
			break;
		}
		
	}
	
	class CategoryViewHolder {
		LinearLayout layout;
		ImageView icon;
		TextView title;
	}
}
