/*
 * Lays out desktop grid cells for two kinds of entries: light apps with a remote icon, and
 * installed native apps whose icon and label come from PackageManager. It also supports an editing
 * state in which one cell shows only an outline. Every cell is a quarter of
 * CloudDesktopFragment.pageHeight tall, and the icon and text shrink when that quarter is smaller
 * than the natural cell size. startEdit repaints the edited visible cell directly, moveItem
 * reorders the backing list, and stopEdit clears the state and refreshes every cell. Native app
 * info is cached by package name across binds.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.ui.index.CloudDesktopFragment;
import com.talravo.lightapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudDesktopAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * getCount and getItem have no null check, so setItems must receive a list, not null.
	 */
	private ArrayList<CloudDesktopItem> items = new ArrayList<CloudDesktopItem>();
	private boolean editing = false;
	/**
	 * -1 means no cell is being edited. The initial 0 has no effect because editing starts false.
	 */
	private int editPosition = 0;
    private int viewMode = 0;
    /**
     * 0 gives black cell labels and any other value gives white. It is read only when a cell is
     * first inflated.
     */
    private int theme = 0;
	private PackageManager packageManager;
    private Handler handler = new CloudDesktopHandler(this);
    
	private  final float iconWidth;
	private  final float fontSize;
	private  final float padding;
	
	/**
	 * The natural cell height is the icon plus one line of text plus padding. getView compares it
	 * against a quarter of the page height.
	 */
	private  final float itemWidth;
    /**
     * Only successful lookups are stored, so a package that is not installed is looked up again on
     * every bind.
     */
    private HashMap<String, ApplicationInfo> appInfoCache = new HashMap<String, ApplicationInfo>();

	public CloudDesktopAdapter(Context ctx, int theme) {
		packageManager = ctx.getPackageManager();
		this.theme = theme;
		iconWidth = MyApplication.getContext().getResources().getDimension(R.dimen.base_icon_width);
		fontSize = MyApplication.getContext().getResources().getDimension(R.dimen.common_font_size_d);
		padding = MyApplication.getContext().getResources().getDimension(R.dimen.my_dp_5);
		itemWidth = iconWidth + fontSize + padding;
	}
	
	
	public void setItems(ArrayList<CloudDesktopItem> items) {
		this.items = items;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the item and then inserts it into the shortened list, so it lands exactly at
	 * newPosition. For example, moving 0 to 2 in [A,B,C,D] gives [B,C,A,D]. Both indexes must be
	 * in range. No refresh is triggered here.
	 */
	public void moveItem(int oldPosition, int newPosition) {
		if (oldPosition == newPosition) {
			return;
		}
		CloudDesktopItem moveItem = items.remove(oldPosition);
		items.add(newPosition, moveItem);
	}

	/**
	 * Repaints only the visible cell at position right away instead of redrawing the grid. After
	 * that, getView keeps drawing that position as an outline while editing stays on.
	 */
	public void startEdit(GridView parent, int position) {
		editPosition = position;
		editing = true;
		resetEditItem(parent, position);
	}

	public void stopEdit() {
		editPosition = -1;
		editing = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudDesktopViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.gift_view, null);
			holder = new CloudDesktopViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.lightapp_icon);
			holder.localTip = (ImageView) convertView.findViewById(R.id.lightapp_local_tip);
			holder.name = (TextView) convertView.findViewById(R.id.lightapp_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.item_cloud_linear);
			holder.frame = (FrameLayout) convertView.findViewById(R.id.lightapp_frame);
            if (theme == 0) {
            	holder.name.setTextColor(0xFF000000);
            } else {
            	holder.name.setTextColor(0xFFffffff);
            }
			convertView.setTag(holder);
		} else {
			holder = (CloudDesktopViewHolder) convertView.getTag();
		}
		
		// With pageHeight 400, a row is 100 px tall. If itemWidth is 110 (icon 80, font 20,
		// padding 10), the icon and its frame become 100 - 10 - 20 = 70 px square and the text
		// becomes 17 px. These params stay on the reused views.
		if (CloudDesktopFragment.pageHeight / 4 < itemWidth) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)holder.icon.getLayoutParams(); 
			layoutParams.width = (int) ((CloudDesktopFragment.pageHeight / 4) - padding - fontSize);
			layoutParams.height = (int) ((CloudDesktopFragment.pageHeight / 4) - padding - fontSize);
			holder.icon.setLayoutParams(layoutParams);
			
			android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) holder.frame.getLayoutParams();
			linearParams.width = (int) ((CloudDesktopFragment.pageHeight / 4) - padding - fontSize);
			linearParams.height = (int) ((CloudDesktopFragment.pageHeight / 4) - padding - fontSize);
			holder.frame.setLayoutParams(linearParams);
			
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 3);
		}
		
		android.widget.LinearLayout.LayoutParams child = (android.widget.LinearLayout.LayoutParams) holder.layout.getLayoutParams();
		// Forces every cell to a quarter of the page height, so four rows fill one page.
		child.height = (CloudDesktopFragment.pageHeight / 4);
		holder.layout.setLayoutParams(child);
		
		if (editing && editPosition != -1 && position == editPosition) { 
			// 正在编辑的位置只显示边框
			holder.icon.setImageResource(R.drawable.miaobian);
			holder.localTip.setVisibility(View.INVISIBLE);
			holder.name.setText("");
			setBlueBall(holder.name, false);

		} else {
			CloudDesktopItem item = items.get(position);
			holder.icon.setTag(position);
			// appType 1 takes its name and icon from the light app data. appType 2 takes its icon
			// and label from the installed package and always shows the local tip.
			if (item.appType == 1) {

				holder.name.setText(item.mLightApp.appName);
				ImageUtils.display(item.mLightApp.appIcon,holder.icon);
                
                // An extra equal to "0" puts the blue ball before the name. null or any other
                // value clears it, which matters for recycled cells.
                if (item.mLightApp.extra != null && item.mLightApp.extra.equals("0")) {
    				setBlueBall(holder.name, true);
    			} else {
    				setBlueBall(holder.name, false);
    			}
                
				// from == 2 shows the recommendation tip. Otherwise the tip is hidden.
				if (item.mLightApp.from == 2) {
					holder.localTip.setVisibility(View.VISIBLE);
					holder.localTip.setImageResource(R.drawable.cloud_desktop_recomment_tip);
				} else {
					holder.localTip.setVisibility(View.INVISIBLE);					
				}
			} else if (item.appType == 2) {
				setBlueBall(holder.name, false);
				holder.localTip.setVisibility(View.VISIBLE);
				holder.localTip.setImageResource(R.drawable.cloud_desktop_local_tip);
				
				ApplicationInfo ai = getAppInfo(item.mNativeApp.pkgName);
				// When the package is not found, the icon and name are blanked so a recycled cell
				// does not keep another app's content.
				if (ai != null) {
					holder.icon.setImageDrawable(ai.loadIcon(packageManager));
					holder.name.setText(ai.loadLabel(packageManager));
				} else {
					holder.icon.setImageDrawable(null);
					holder.name.setText("");
				}
			}
		}
		
		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (handler != null) {
			// The tag is the position set in getView. It travels in arg1, and what is 1 whichever
			// view was tapped.
			int position = (Integer) view.getTag();
			Message msg = Message.obtain(handler, 1, position, 0);
			if (view.getId() == R.id.lightapp_icon) {
				msg.what = 1;
			} 
			msg.sendToTarget();
		}
	}

	/**
	 * Returns the cached info when present. Otherwise it queries PackageManager and caches the
	 * result. NameNotFoundException is logged and null is returned.
	 */
	public ApplicationInfo getAppInfo(String pkg) {
		if (appInfoCache.containsKey(pkg)) {
			return appInfoCache.get(pkg);
		}
		ApplicationInfo ai = null;

		try {
			ai = packageManager.getApplicationInfo(pkg, 0);
			appInfoCache.put(pkg, ai);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ai;
	}

	/**
	 * Works only on cells that are on screen. A visible position maps to child index position -
	 * first, so first 8 and position 10 gives child 2. Off-screen positions return early, since
	 * their blue ball is set again when they are bound. This method clears the blue ball.
	 */
	public void resetItemDrawable(GridView parent, int position) {
		int first = parent.getFirstVisiblePosition();
		int last = parent.getLastVisiblePosition();

		if (position < first || position > last) {
			return;
		}
		View view = parent.getChildAt(position - first);

		// Skips a child whose tag is not one of this adapter's holders.
		if (!(view.getTag() instanceof CloudDesktopViewHolder)) {
			return;
		}
		CloudDesktopViewHolder holder = (CloudDesktopViewHolder) view.getTag();
		setBlueBall(holder.name, false);
	}
	
	/**
	 * true draws the blue ball at the left of the text. false removes all compound drawables.
	 */
	private void setBlueBall(TextView text, boolean show) {
		if (show) {
			text.setCompoundDrawablesWithIntrinsicBounds(MyApplication.appResources.getDrawable(R.drawable.blue_ball), null, null, null);
		} else {
			text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

	}
	
	/**
	 * Uses the same on-screen mapping as resetItemDrawable and paints the outline state that
	 * getView draws for editPosition.
	 */
	private void resetEditItem(GridView parent, int position) {
		int first = parent.getFirstVisiblePosition();
		int last = parent.getLastVisiblePosition();

		if (position < first || position > last) {
			return;
		}
		View view = parent.getChildAt(position - first);

		if (!(view.getTag() instanceof CloudDesktopViewHolder)) {
			return;
		}
		CloudDesktopViewHolder holder = (CloudDesktopViewHolder) view.getTag();
		holder.icon.setImageResource(R.drawable.miaobian);
		holder.localTip.setVisibility(View.INVISIBLE);
		holder.name.setText("");
		setBlueBall(holder.name, false);
	}

	class CloudDesktopViewHolder {
		ImageView icon;
		ImageView localTip;
		TextView name;
		LinearLayout layout;
		FrameLayout frame;
	}

}
