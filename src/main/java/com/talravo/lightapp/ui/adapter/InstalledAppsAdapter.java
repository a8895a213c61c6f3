/*
 * Lists installed apps with icon, name and size, plus a per-row button whose action depends on
 * mode. In mode 0 the button opens the row's light app in LightAppPlayer. In mode 1 it requests
 * uninstalling the row's native package if that package is still installed. The button's tag
 * carries the object from getLightApp, which onClick casts to CloudDesktopItem. setApps, setMode
 * and setEditMode change state without refreshing the list.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.InstalledApps;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class InstalledAppsAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<InstalledApps> apps = new ArrayList<InstalledApps>();
	/**
	 * true shows the row button. false hides it but keeps its space.
	 */
	private Boolean editMode = false;
	/**
	 * 0 selects the open button and 1 selects the uninstall-or-deleted button, both in getView and
	 * in onClick.
	 */
	private int mode;
	private String lastPackage;
	/**
	 * Scratch flag that is reset for each row in mode 1. It becomes 1 when the row's package is
	 * found among the non-system apps.
	 */
	private int installedFlag;

	public InstalledAppsAdapter(Context context) {
		this.context = context;
	}

	public void setApps(ArrayList<InstalledApps> apps) {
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
		InstalledAppViewHolder holder = null;
		// Re-inflates when the recycled view has no tag or a tag of another type, so a foreign
		// view is never cast to this holder.
		if (convertView == null || convertView.getTag() == null
				|| !(convertView.getTag() instanceof InstalledAppViewHolder)) {
			convertView = LayoutInflater.from(MyApplication.getContext())
					.inflate(R.layout.item_chack_list_view, null);
			holder = new InstalledAppViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.lightapp_icon);
			holder.name = (TextView) convertView.findViewById(R.id.lightapp_name);
			holder.addButton = (Button) convertView.findViewById(R.id.lightapp_add);
			holder.memory = (TextView) convertView.findViewById(R.id.lightapp_memory);

			convertView.setTag(holder);
		} else {
			holder = (InstalledAppViewHolder) convertView.getTag();
		}
		InstalledApps app = apps.get(position);

		// The position tag and listener are rebound on every call because a recycled cell may have
		// belonged to another row.
		holder.icon.setTag(position);
		holder.icon.setOnClickListener(this);
		holder.icon.setImageDrawable(app.getAppIcon());

		holder.name.setText(app.appName);

		String memoryStr = context.getResources().getString(
				R.string.check_memory_num);
		// The size is appended to the resource prefix, so a size of 12 shows the prefix followed
		// by "12MB".
		holder.memory.setText(memoryStr + app.getAppSize() + "MB");
		if (mode == 0) {
			holder.addButton.setBackgroundResource(R.drawable.open);
		} else if (mode == 1) {
			// Mode 1 reads the non-system app list on every bind to pick the uninstall or the
			// deleted image. The loop checks every entry and does not stop at the first match.
			ArrayList<InstalledApps> appsInstalled = AppUtils.getNonSystemApps(context);
			installedFlag = 0;
			for (InstalledApps temp : appsInstalled) {
				if (app.getAppPackage().equals(temp.appPackage)) {
					installedFlag = 1;
				}
			}
			if (installedFlag == 1) {
				holder.addButton.setBackgroundResource(R.drawable.check_uninstall);
			} else {
				holder.addButton.setBackgroundResource(R.drawable.check_deleted);
			}
		}
		// Rebound on every call, so a recycled button carries this row's item.
		holder.addButton.setTag(app.getLightApp());
		holder.addButton.setOnClickListener(this);

		if (editMode) {
			holder.addButton.setVisibility(View.VISIBLE);
		} else {
			holder.addButton.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lightapp_add:
			CloudDesktopItem item;

			if (mode == 0) {
				item = (CloudDesktopItem) v.getTag();
				Intent temp = new Intent(context, LightAppPlayer.class);
				temp.putExtra("play_from", "check");
				// The light app object goes to the player under "app", with "play_from" set to
				// "check".
				temp.putExtra("app", item.getmLightApp());
				context.startActivity(temp);

			} else if (mode == 1) {
				item = (CloudDesktopItem) v.getTag();
				// Installation is checked again at tap time. The uninstall is requested only if
				// the package is still present, and the loop stops after the first match.
				ArrayList<InstalledApps> appsInstalled = AppUtils.getNonSystemApps(context);

				Iterator<InstalledApps> it = appsInstalled.iterator();
				while (it.hasNext()) {
					InstalledApps temp = it.next();
					if (temp.getAppPackage().equals(item.getmNativeApp().pkgName)) {
						AppUtils.uninstallPackage(item.getmNativeApp().pkgName, context);
						lastPackage = "";
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public void setEditMode(Boolean bool) {
		this.editMode = bool;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	class InstalledAppViewHolder {
		ImageView icon;
		TextView name;
		Button addButton;
		TextView memory;
	}
}
