/*
 * Backs a list of LightApp rows showing an icon, name, rating image and an add/open button whose
 * label follows AppCache.isInstalled. A button click posts the row position to a FlyHandler, which
 * calls handleItemClick back. That method either opens LightAppPlayer for an installed app, or
 * marks the button opened, saves the app through ShortcutHelper with an AddAppCallback2 and starts
 * the fly animation with the same handler. setApps swaps the list without notifying the view.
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
import com.talravo.lightapp.util.FlyAnimator;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;

public class LightAppAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<LightApp> apps = new ArrayList<LightApp>();
	private Handler handler = null;
	Context context;
	/**
	 * Set by onClick before the message is posted; handleItemClick reads it as both the button to
	 * restyle and the source view of the fly animation.
	 */
	private View lastClickedView;
	/**
	 * Created with this adapter so that its what-1 messages reach handleItemClick on the thread
	 * that built the adapter.
	 */
	private Handler callbackHandler = new FlyHandler(this);

	public LightAppAdapter(Context ctx) {
		context = ctx;
	}

	public void setApps(ArrayList<LightApp> apps) {
		this.apps = apps;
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
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.lightapp_view, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.lightapp_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.lightapp_name);
			holder.scoreView = (ImageView) convertView.findViewById(R.id.lightapp_score);
			holder.addButton = (Button) convertView.findViewById(R.id.lightapp_add);
			convertView.setTag(holder);
		}

		LightApp app = apps.get(position);
		// The icon keeps the position tag but gets no click listener here, so from these rows only
		// the button reaches onClick.
		holder.iconView.setTag(position);
		ImageUtils.display(app.appIcon, holder.iconView);
		holder.nameView.setText(app.appName);
		// Rows are recycled, so both branches set the label and the style.
		if (AppCache.isInstalled(app.appId)) {
			holder.addButton.setText("打开");
			ImageUtils.setButtonStyle(true, holder.addButton);
		} else {
			holder.addButton.setText("添加");
			ImageUtils.setButtonStyle(false, holder.addButton);
		}
		// app.scores must be a valid index into StartupDataHelper.rateIcons.
		holder.scoreView.setImageResource(StartupDataHelper.rateIcons[app.scores]);
		holder.addButton.setTag(position);
		holder.addButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(final View v) {
		lastClickedView = v;
		if (callbackHandler != null) {
			int position = (Integer) v.getTag();
			// obtain sets what to 1 and arg1 to the position, so FlyHandler runs
			// handleItemClick(position) on a later pass of its queue instead of inside this click.
			Message msg = Message.obtain(callbackHandler, 1, position, 0);
			if (v.getId() == R.id.lightapp_add) {
				msg.what = 1;
			} else if (v.getId() == R.id.lightapp_icon) {
			}
			msg.sendToTarget();
		}
	}

	void handleItemClick(int position) {
		if (TextUtils.isEmpty(apps.get(position).appId)) {
			Toast.makeText(context, "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();
		} else if (AppCache.isInstalled(apps.get(position).appId)) {
			openPlayer(position);
		} else {
			// The button shows its open state at once, the save then runs with AddAppCallback2
			// reporting completion, and the fly animation starts last from the pressed view.
			markOpened(lastClickedView);
			addApp(position);
			FlyAnimator.startFly(0, lastClickedView, callbackHandler);
		}
	}

	private void addApp(int position) {
		ShortcutHelper.saveAppAndRun(1, apps.get(position), new AddAppCallback2(this));
	}

	private void openPlayer(int position) {
		Intent intent = new Intent(context, LightAppPlayer.class);
		intent.putExtra("app", apps.get(position));
		intent.putExtra("play_from", "Guess");
		context.startActivity(intent);
	}

	private void markOpened(View v) {
		// Button extends TextView, so the add button passes this check; any other view is left
		// unchanged.
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			tv.setText("打开");
			ImageUtils.setButtonStyle(true, tv);
		}
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView scoreView;
		Button addButton;
	}

}
