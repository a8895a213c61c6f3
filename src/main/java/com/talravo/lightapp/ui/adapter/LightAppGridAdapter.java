/*
 * Feeds a grid of light-app tiles, each an icon with a name. getView reuses rows through a
 * LightAppViewHolder and picks one of three looks: the outline image with a blank name at the
 * highlighted slot, an add tile for an entry whose appId is "-1", or the app's own icon and name.
 * onClick posts the tapped position, read from the view's tag, as arg1 of a message to a
 * LightAppHandler owned by this adapter.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;

public class LightAppGridAdapter extends BaseAdapter implements OnClickListener {
	private ArrayList<LightApp>  apps = new ArrayList<LightApp>();
	private Handler handler;
	private boolean hasHighlight = false;
	private int highlightPosition = 0;
    private int lastPosition = 0;

	public LightAppGridAdapter(Context context) {
		handler = new LightAppHandler(this);
	}

	/**
	 * Stored by reference; a null list makes getCount throw.
	 */
	public void setApps(ArrayList<LightApp> apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int i) {
		return apps.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		LightAppViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.gift_view, null);
			holder = new LightAppViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.lightapp_icon);
			holder.name = (TextView) view.findViewById(R.id.lightapp_name);
			view.setTag(holder);
		}
		else {
			holder = (LightAppViewHolder) view.getTag();
		}

		// 高亮位置显示描边图
		if (hasHighlight && highlightPosition != -1 && i == highlightPosition) {
			holder.icon.setImageResource(R.drawable.miaobian);
			holder.name.setText("");
		}
		else {
			LightApp app = apps.get(i);
			holder.icon.setTag(i);
			// appId must be non-null here, since equals is called on it.
			if (app.appId.equals("-1")) {
				holder.icon.setImageResource(R.drawable.desktop_add_normal);
				holder.name.setText("添加");
			}
			else {
				ImageUtils.display(app.appIcon, holder.icon);
				holder.name.setText(app.appName);
			}
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		if (null != handler) {
			int position = (Integer)view.getTag();
			// Message.obtain sets the handler as target, 1 as what and the position as arg1, so
			// sendToTarget needs no further setup.
			Message msg = Message.obtain(handler, 1, position, 0);
			if (view.getId() == R.id.lightapp_icon) {
				msg.what = 1;
			}
			msg.sendToTarget();
		}
	}

	class LightAppViewHolder {
		ImageView icon;
		TextView name;
	}
}
