/*
 * Shows a list of activity entries as rows, each with an image, a name, a date range, a status
 * icon and an optional badge, and opens the matching screen when a row is tapped. getView inflates
 * a row once, caches its views in a ViewHolder, and rebinds them from the item at each position.
 * The row's position is stored as the tag on its clickable layout, and onClick reads it back to
 * pick the item. Badge choice also reads a comma-separated id list from AppPrefs.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.SimpleActivityItem;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.others.ActionCenterActivity;
import com.talravo.lightapp.ui.others.ActionDetailActivity;
import com.talravo.lightapp.ui.player.NewLightAppPlayer;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class ActionCenterAdapter extends BaseAdapter implements OnClickListener
{

	double designWidth = 380.0;
	double designHeight = 648.0;
	private ActionCenterActivity activity;
	private ArrayList<SimpleActivityItem> items;

	/**
	 * The context must be an ActionCenterActivity, or the cast throws ClassCastException; the list
	 * reference is kept as given.
	 */
	public ActionCenterAdapter(Context context, ArrayList<SimpleActivityItem> list)
	{
		activity = (ActionCenterActivity) context;
		items = list;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is never asked for a row in that case.
		if (items != null)
			return items.size();
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if (items != null)
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null)
		{
			ViewHolder holder = new ViewHolder();
			// Passing null as the parent means layout params on the XML root are not applied.
			v = LayoutInflater.from(activity).inflate(R.layout.item_activity_center_list, null);
			holder.imageView = (ImageView) v.findViewById(R.id.activity_image);
			holder.goingImage = (ImageView) v.findViewById(R.id.activity_is_going_image);
			holder.involvedImage = (ImageView) v.findViewById(R.id.activity_is_involved_image);
			holder.nameText = (TextView) v.findViewById(R.id.activity_name);
			holder.timeText = (TextView) v.findViewById(R.id.activity_time);
			holder.itemLayout = (LinearLayout) v.findViewById(R.id.activity_item_linear);

			// Registered only when a row is first inflated, so each row view keeps one pre-draw
			// listener tied to its own holder.
			OnPreDrawListener listener = new AspectHeightListener(this, holder);
			holder.itemLayout.getViewTreeObserver().addOnPreDrawListener(listener);

			holder.itemLayout.setOnClickListener(this);
			v.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null)
		{
			SimpleActivityItem item = items.get(position);
			ImageUtils.display(item.image, holder.imageView);
			holder.nameText.setText(item.name);
			// Reset on every bind because recycled rows change position; onClick relies on this
			// tag.
			holder.itemLayout.setTag(position);
			// Period "1" shows the going icon, "0" the over icon, and "2" the over icon plus an
			// "all claimed" note. Any other value leaves the text and icon from the recycled row.
			if (item.period.equals("1"))
			{
				// Dashes become dots and only the first 10 characters remain, so "YYYY-MM-DD
				// hh:mm" shows as "YYYY.MM.DD". A shorter string throws
				// StringIndexOutOfBoundsException.
				holder.timeText.setText(item.startTime.replace("-", ".").substring(0, 10) + " 至 "
						+ item.endTime.replace("-", ".").substring(0, 10));
				holder.goingImage.setImageResource(R.drawable.icon_action_center_going);
			}
			else if (item.period.equals("0"))
			{
				holder.timeText.setText(item.startTime.replace("-", ".").substring(0, 10) + " 至 "
						+ item.endTime.replace("-", ".").substring(0, 10));
				holder.goingImage.setImageResource(R.drawable.icon_action_center_over);
			}
			else if (item.period.equals("2"))
			{
				holder.timeText.setText(item.startTime.replace("-", ".").substring(0, 10) + " 至 "
						+ item.endTime.replace("-", ".").substring(0, 10) + " (已领完)");
				holder.goingImage.setImageResource(R.drawable.icon_action_center_over);
			}

			if (item.hasAdd.equals("1"))
			{
				holder.involvedImage.setImageResource(R.drawable.icon_action_center_involved);
				holder.involvedImage.setVisibility(View.VISIBLE);
			}
			else
			{
				// With no hasAdd flag, only an ongoing activity whose id is not in the stored list
				// gets the "new" badge.
				if (item.period.equals("1"))
				{
					if (isHitActivity(item))
					{
						holder.involvedImage.setVisibility(View.INVISIBLE);
					}
					else
					{
						holder.involvedImage.setImageResource(R.drawable.action_center_new);
						holder.involvedImage.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					holder.involvedImage.setVisibility(View.INVISIBLE);
				}
			}
		}
		return v;
	}

	class ViewHolder
	{
		ImageView imageView;
		ImageView goingImage;
		ImageView involvedImage;
		TextView nameText;
		TextView timeText;
		LinearLayout itemLayout;
	}

	// Checks whether the item's id is in the stored comma-separated list of hit activity ids
	private boolean isHitActivity(SimpleActivityItem item)
	{
		String aid = AppPrefs.getString("hit_activity_id", "");
		// An id matches only if it equals a whole comma-separated token.
		String[] arr = aid.split(",");
		for (int i = 0; i < arr.length; i++)
		{
			if (item.id.equals(arr[i]))
				return true;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_item_linear:
			{
				Integer n = (Integer) v.getTag();
				SimpleActivityItem item = items.get(n);
				// Type "0" opens the detail screen with request code 1, and type "1" with action
				// type "2" opens the player. Other combinations do nothing.
				if (item.actType.equals("0"))
					activity.startActivityForResult(
							new Intent(activity, ActionDetailActivity.class).putExtra("aid", item.id), 1);
				else if (item.actType.equals("1"))
				{
					if (item.action.type.equals("2"))
					{
						activity.startActivity(new Intent(activity, NewLightAppPlayer.class).putExtra("url",
								item.action.target).putExtra("text", item.action.intro));
					}
				}
				break;
			}
		}

	}

}
