/*
 * Backs a category list of LightApp rows, each with an icon, name, rating image, intro and an
 * add/open button. In favourite mode, "added" means AppCache.containsAppId; otherwise it means
 * AppCache.isInstalled. Clicks on the icon or button are not handled inline: onClick posts the row
 * position to callbackHandler. handleItemClick then either opens the player, or flips the button
 * to its open look and adds the app, through the outer handler in favourite mode or through
 * ShortcutHelper otherwise. setApps swaps the list without notifying the view, so callers refresh
 * it themselves.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.config.StartupDataHelper;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<LightApp> apps = new ArrayList<LightApp>();
	Context context;
	/**
	 * Chooses the membership test used by both getView and handleItemClick; set it before the list
	 * is drawn so that the labels and the click handling agree.
	 */
	private boolean favoriteMode = false;
	/**
	 * Outer handler that receives favourite-mode add requests as what 1 with the position in arg1;
	 * while it is null, those requests are dropped.
	 */
	private Handler handler = null;
	/**
	 * Set by onClick and read by handleItemClick, which restyles this view as the pressed button.
	 */
	private View lastClickedView = null;
	/**
	 * Receives the click messages built in onClick; it is created with this adapter.
	 */
	private Handler callbackHandler = new DispatchHandler(this);

	public CategoryAdapter(Context ctx) {
		context = ctx;
	}

	public void setApps(ArrayList<LightApp> apps) {
		this.apps = apps;
	}

	public void setFavoriteMode(boolean favoriteMode) {
		this.favoriteMode = favoriteMode;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only when its tag is a ViewHolder; otherwise a fresh row is
		// inflated and its child views are cached in the tag.
		if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.lightapp_view_category, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.lightapp_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.lightapp_name);
			holder.scoreView = (ImageView) convertView.findViewById(R.id.lightapp_score);
			holder.addButton = (Button) convertView.findViewById(R.id.lightapp_add);
			holder.descView = (TextView) convertView.findViewById(R.id.lightapp_des);
			convertView.setTag(holder);
		}

		LightApp app = apps.get(position);
		// Both the icon and the button carry the row position as an Integer tag, which onClick
		// reads back.
		holder.iconView.setTag(position);
		holder.iconView.setOnClickListener(this);
		ImageUtils.display(app.appIcon, holder.iconView);
		holder.nameView.setText(app.appName);
		// Rows are recycled, so every branch sets both the label and the style to match whether
		// the app counts as added under the current mode.
		if (favoriteMode) {
			if (AppCache.containsAppId(app.appId)) {
				holder.addButton.setText("打开");
				ImageUtils.setButtonStyle(true, holder.addButton);
			} else {
				holder.addButton.setText("添加");
				ImageUtils.setButtonStyle(false, holder.addButton);
			}
		} else {
			if (AppCache.isInstalled(app.appId)) {
				holder.addButton.setText("打开");
				ImageUtils.setButtonStyle(true, holder.addButton);
			} else {
				holder.addButton.setText("添加");
				ImageUtils.setButtonStyle(false, holder.addButton);
			}
		}

		// Only the last row hides its divider: with 5 apps, position 4 hides it and positions 0 to
		// 3 show it.
		if (apps.size() == (position + 1)) {
			convertView.findViewById(R.id.lightapp_line).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(R.id.lightapp_line).setVisibility(View.VISIBLE);
		}
		// app.scores must be a valid index into StartupDataHelper.rateIcons.
		holder.scoreView.setImageResource(StartupDataHelper.rateIcons[app.scores]);
		holder.addButton.setTag(position);
		holder.addButton.setOnClickListener(this);
		holder.descView.setText(app.intro);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		lastClickedView = v;

		if (callbackHandler != null) {
			// Message.obtain sets what to 1 and arg1 to the position; the id check then sets what
			// to 1 for the add button and to 2 for the icon.
			int position = (Integer) v.getTag();
			Message msg = Message.obtain(callbackHandler, 1, position, 0);
			if (v.getId() == R.id.lightapp_add) {
				msg.what = 1;
			} else if (v.getId() == R.id.lightapp_icon) {
				msg.what = 2;
			}
			msg.sendToTarget();
		}
	}

	void handleItemClick(int position) {
		// An app with no id can be neither opened nor added, so only a toast is shown.
		if (TextUtils.isEmpty(apps.get(position).appId)) {
			Toast.makeText(context, "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();
		} else if (favoriteMode ? AppCache.containsAppId(apps.get(position).appId) : AppCache.isInstalled(apps.get(position).appId)) {
			// Same check as the label in getView: group membership in favourite mode.
			openPlayer(position);
		} else {
			// The button flips to its open state before the add request has been carried out.
			markOpened(lastClickedView);
			if (favoriteMode) {
				sendAddMessage(position);
			} else {
				addApp(position);
			}
		}
	}

	private void addApp(int position) {
		ShortcutHelper.saveAppAndRun(1, apps.get(position), new FavoriteClickListener(this));
	}

	/**
	 * Starts LightAppPlayer with the LightApp under "app" and the source tag "Guess".
	 */
	final void openPlayer(int position) {
		Intent intent = new Intent(context, LightAppPlayer.class);
		intent.putExtra("app", apps.get(position));
		intent.putExtra("play_from", "Guess");
		context.startActivity(intent);
	}

	private void sendAddMessage(int position) {
		if (handler != null) {
			Message msg = handler.obtainMessage(1, position, 0);
			msg.sendToTarget();
		}
	}

	private void markOpened(View v) {
		TextView tv = (TextView) v;
		tv.setText("打开");
		ImageUtils.setButtonStyle(true, tv);
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView descView;
		ImageView scoreView;
		Button addButton;
	}

}
