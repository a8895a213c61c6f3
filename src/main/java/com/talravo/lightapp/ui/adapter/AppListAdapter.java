/*
 * Shows the history apps newest first in the sliding-menu list, each row with icon, title, view
 * count and an add/open button. A button tap goes to onClick, which records the tapped view and
 * posts a message with the row position to ListHandler. handleItemClick then opens the player for
 * an installed app, or switches the button to "打开" and saves the app with AddAppCallback as the
 * completion listener. A row tap goes to HistoryClickListener instead. Positions travel as view
 * tags set in getView, so they index the reversed list.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.cache.AppCache;
import com.talravo.lightapp.data.db.LightAppDao;
import com.talravo.lightapp.ui.index.MainActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * HistoryClickListener reads this list directly. It is the caller's own list object, so after
	 * construction the caller sees it in reversed order.
	 */
	List<LightApp> apps;
	Context context;
	/**
	 * Holds the last view passed to onClick. handleItemClick later casts it to TextView, so it
	 * must be the button and not a row.
	 */
	private View currentView;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * messages run later on that thread and not inside onClick.
	 */
	private Handler handler = new ListHandler(this);

	private Toast lastToast = null, nullToast = null;

	private SharedPreferences prefs;

	public AppListAdapter(Context context, List<LightApp> apps) {
		this.context = context;
		this.apps = apps;
		reverseApps();
		prefs = MyApplication.appContext.getSharedPreferences("sliding_dialog_state", Context.MODE_PRIVATE);

	}

	/**
	 * 倒叙排列历史应用
	 */
	private void reverseApps() {
		// Copies back to front, so [A, B, C] becomes [C, B, A]. It then refills the same list
		// object so that outside references see the new order.
		ArrayList<LightApp> lightApps = new ArrayList<LightApp>();
		for (int i = apps.size() - 1; i >= 0; i--) {
			lightApps.add(apps.get(i));
		}
		apps.clear();
		apps.addAll(lightApps);
		lightApps.clear();
	}

	@Override
	public int getCount() {
		return apps != null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return apps != null ? apps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets its holder and listeners. A recycled row keeps them, and
        // only the content and tags below are refreshed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_slidingmenu_list, null);
            ViewHolder holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.sliding_menu_list_item_linear);
            holder.itemLayout.setOnClickListener(new HistoryClickListener(this));
            holder.iconView = (ImageView) convertView.findViewById(R.id.sliding_menu_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.sliding_menu_item_title);
            holder.browseCountView = (TextView) convertView.findViewById(R.id.sliding_menu_item_browse_num);
            holder.putDeskButton = (Button) convertView.findViewById(R.id.sliding_menu_item_put_desk);
            holder.dividerView = (LinearLayout) convertView.findViewById(R.id.divider_linear);
            holder.putDeskButton.setOnClickListener(this);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        LightApp lightApp = apps.get(position);
        ImageUtils.display(lightApp.appIcon, holder.iconView);
        holder.titleView.setText(lightApp.appName);
        // The count is read from the database on every bind.
        holder.browseCountView.setText("浏览" + LightAppDao.getViewCount(lightApp.appId) + "次");
        // The first row hides its divider, and every other row shows it.
        if (position == 0) {
        	holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
        	holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Install state picks the label and style, so a row rebound after its app is saved shows
        // "打开".
        if (AppCache.isInstalled(lightApp.appId)) {
        	holder.putDeskButton.setText("打开");
        	ImageUtils.setButtonStyle(true, holder.putDeskButton);
        } else {
        	holder.putDeskButton.setText("添加");
        	ImageUtils.setButtonStyle(false, holder.putDeskButton);
        }

        // Tags are rewritten on every bind because recycled views move between positions. The
        // click handlers read them back as indexes into apps.
        holder.putDeskButton.setTag(position);
		holder.itemLayout.setTag(position);

        return convertView;
    }

	@Override
	public void onClick(View parent) {
		// Kept for showOpened, which runs only when the handler processes the message.
		currentView = parent;
		if (handler != null) {
			int pos = (Integer) parent.getTag();
			// what is already 1 here, so every tap reaches handleItemClick, and arg1 carries the
			// position.
			Message msg = Message.obtain(handler, 1, pos, 0);
			if (parent.getId() == R.id.lightapp_add) { // 添加轻应用
				msg.what = 1;
			}
			msg.sendToTarget();
		}
		// The menu closes at once. The message is handled afterwards on the handler's Looper.
		MainActivity.instance.getSlidingMenu().closeMenu();
	}

	/**
	 * 处理“添加”按钮的点击事件
	 * @param position  点击处的listview的位置索引
	 */
	void handleItemClick(int position) {
		LightApp lightApp = apps.get(position);
		// With a null or empty appId only a toast is shown, and nothing is opened or saved.
		if (TextUtils.isEmpty(lightApp.appId)) {
			Toast.makeText(context, "添加失败，无法获得AppId!", Toast.LENGTH_SHORT).show();

		} else {
			// An installed app opens straight away. For any other app the button is switched first
			// and then the app is saved, and AddAppCallback does the follow-up when the save
			// completes.
			if (AppCache.isInstalled(apps.get(position).appId)) {
				openPlayer(position);
			} else {
				// 将按钮设为“打开”状态
				showOpened(currentView);
				// 存入收藏列表
				addToFavorites(position);
			}
		}

	}

	/**
	 * 将应用保存至收藏列表
	 * @param position  点击处的listview的位置索引
	 */
	private void addToFavorites(int position) {
		final LightApp lightApp = apps.get(position);
		// The callback keeps the adapter for its context and the app for its id.
		ShortcutHelper.saveAppAndRun(1, lightApp, new AddAppCallback(this, lightApp));
	}

	/**
	 * 打开应用 (跳转到播放页面)
	 * @param position  点击处的listview的位置索引
	 */
	final void openPlayer(int position) {
		Intent intent = new Intent(context, LightAppPlayer.class);
		// Sends the app as "app" with "History" as its source, the same extras
		// HistoryClickListener sends.
		intent.putExtra("app", apps.get(position));
		intent.putExtra("play_from", "History");
		context.startActivity(intent);
	}

	/**
	 * 将"添加"按钮设为"打开"状态
	 * @param view       "添加/打开"按钮
	 */
	private void showOpened(View view) {
		// The cast works because the tapped view is a Button, which is a TextView subclass.
		TextView textView = (TextView) view;
		textView.setText("打开");
		ImageUtils.setButtonStyle(true, textView);
	}

	class ViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView browseCountView;
		Button putDeskButton;
		LinearLayout dividerView;
		LinearLayout itemLayout;
	}
}
