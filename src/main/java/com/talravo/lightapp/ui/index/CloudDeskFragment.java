/*
 * Shows one page of the cloud desktop as a drag-sortable grid and acts on taps and top-menu drops
 * for the items it holds. The parent pager fragment hands in the page's items, its page index and
 * a page-change listener. setItems only stores the list and posts message 998, so the adapter is
 * rebuilt on the handler if the grid already exists; otherwise initGridView binds the list later.
 * Taps are routed by appId and appType to a check page, a reorder prompt, the light-app player or
 * a native launch intent. Deleting a page's last item, or confirming the reorder prompt, hands
 * control back to the listener so the parent rebuilds every page.
 */
package com.talravo.lightapp.ui.index;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.bean.NativeAppItem;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.CloudDesktopAdapter;
import com.talravo.lightapp.ui.others.CheckPageActivity;
import com.talravo.lightapp.ui.player.LightAppPlayer;
import com.talravo.lightapp.ui.widget.CloudDesktopTopMenu;
import com.talravo.lightapp.ui.widget.DragSortGridView;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 存放应用的碎片
 */
public class CloudDeskFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	DragSortGridView gridView;
	CloudDesktopTopMenu topMenu;
	CloudDesktopAdapter adapter;
	/**
	 * Index into items of the entry a top-menu drop acts on. It starts at -1, so
	 * onItemMenuSelected needs it set to a real index first.
	 */
	int selectedIndex = -1;
	/**
	 * Zero-based page number set by the parent. It scales saved positions by 16 and is reported
	 * back when the page empties.
	 */
	private int pageIndex;
	ArrayList<CloudDesktopItem> items = new ArrayList<CloudDesktopItem>();
	private AlertDialog dialog;
	private OnPagesChangedListener listener;
	/**
	 * Remembers lockGrid/unlockGrid calls made before the grid view exists, so onCreateView can
	 * apply them.
	 */
	private boolean dragSortOn;

	public void setListener(OnPagesChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cloud_desk, container, false);
		initGridView();
		// Dragging starts disabled unless the host already chose this page through lockGrid.
		if (!dragSortOn) {
			unlockGrid();
		}
		return rootView;
	}

	private void initGridView() {
		Log.d("CloudDeskFragment", "initTime:" + System.currentTimeMillis());
		gridView = (DragSortGridView) rootView.findViewById(R.id.cloud_grid_view);
		gridView.enableDragSort();
		gridView.setOnReorderingListener(reorderListener);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setScrollerStyle(false);
		// An adapter kept from an earlier view is reused, and only the item list is rebound.
		if (adapter == null) {
			adapter = new CloudDesktopAdapter(getActivity(), 0);
		}
		adapter.setItems(items);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The cast requires the host activity to be MainActivity, which owns the shared top menu.
		topMenu = ((MainActivity) getActivity()).getTopMenu();
		Log.d("CloudDeskFragment", "initTime:" + System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setTopMenuVisible(boolean visible) {
		if (visible) {
			topMenu.setVisibility(View.VISIBLE);
		} else {
			topMenu.setVisibility(View.GONE);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			handleItemClick(index);
		}

	};

	/**
	 * The two special appIds are checked before appType, so they never launch anything. Items
	 * whose appType is neither 1 nor 2 do nothing.
	 */
	private void handleItemClick(int index) {
		// 检测
		if (items.get(index).mLightApp.appId.equals("-2")) {
			openCheckPage();
			// 收藏整理
		} else if (items.get(index).mLightApp.appId.equals("-1")) {
			showReorderDialog();
		} else {
			CloudDesktopItem item = items.get(index);
			if (item.appType == 1) {
				launchApp(item.mLightApp, index);
				markItemOpened(index);
			} else if (item.appType == 2) {
				launchNativeApp(item.mNativeApp);
			}
		}
	}

	private void showReorderDialog() {
		dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace anything set earlier.
		dialog.setContentView(R.layout.dalog_sliding_menu_delete_history);
		TextView content = (TextView) dialog.findViewById(R.id.sliding_menu_dialog_content);
		content.setText("确定要重新排列收藏的图标么");
		Button cancelBtn = (Button) dialog.findViewById(R.id.sliding_menu_dialog_cancel_btn);
		cancelBtn.setText("否");
		cancelBtn.setOnClickListener(this);
		Button sureBtn = (Button) dialog.findViewById(R.id.sliding_menu_dialog_sure_btn);
		sureBtn.setText("是");
		sureBtn.setOnClickListener(this);
	}

	/**
	 * Renumbers every stored item 0..n-1 in current position order, which closes gaps: positions
	 * 0, 5, 40 become 0, 1, 2. The listener then rebuilds all pages starting at page 0.
	 */
	private void resetPositions() {
		ArrayList<CloudDesktopItem> items = DbAccess.getCloudDesktopItems(-1);
		Collections.sort(items, DbAccess.positionComparator);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			items.get(i).position = i;
			DbAccess.updateCloudItemPosition(items.get(i));
		}
		listener.onPagesChanged(0);
	}

	private void openCheckPage() {
		Intent intent = new Intent(getActivity(), CheckPageActivity.class);
		intent.putExtra("from", 2);
		startActivity(intent);
	}

	private void launchApp(LightApp appInfo, int index) {
		Intent intent = new Intent(getActivity(), LightAppPlayer.class);
		intent.putExtra("app", appInfo);
		intent.putExtra("play_from", "CloudDesk");
		startActivity(intent);
		// After launching, an entry whose from is 2 is stored with from 0. The in-memory appInfo
		// keeps its old value.
		if (appInfo.from == 2) {
			DbAccess.updateAppFrom(appInfo.appId, 0);
		}
	}

	private void launchNativeApp(NativeAppItem appInfo) {
		// getLaunchIntentForPackage returns null when the package is missing or has no launcher
		// activity, and then the tap does nothing.
		Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(appInfo.pkgName);
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void markItemOpened(int index) {
		// extra "0" marks an app never opened. Its blue dot is cleared once, then "1" is stored.
		if (items.get(index).mLightApp.extra.equals("0")) {
			adapter.resetItemDrawable(gridView, index);
			items.get(index).mLightApp.extra = "1";
			DbAccess.updateAppExtra(items.get(index).mLightApp.appId, "1");
		}
	}

	private DragSortGridView.OnReorderingListener reorderListener = new CloudDragListener(this);

	/**
	 * Menu index 0 removes the selected item's home shortcut, its list entry and its database row.
	 * Index 1 creates a shortcut, for light apps (appType 1) only. Other indices are ignored. A
	 * page emptied by a delete is not redrawn here; instead the listener rebuilds all pages,
	 * starting at this page's index.
	 */
	public void onItemMenuSelected(int index) {
		if (index == 0) {
			ShortcutHelper.removeShortcut(getActivity(), items.get(selectedIndex).mLightApp.appName);
			DbAccess.deleteCloudItem(items.remove(selectedIndex));
			if (items.size() == 0) {
				listener.onPagesChanged(pageIndex);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else if (index == 1 && items.get(selectedIndex).appType == 1) {
			createShortcut(items.get(selectedIndex).mLightApp);
		}
	}

	private void createShortcut(LightApp app) {
		ShortcutHelper.createAppShortcut(app, new DesktopAddCallback(this));
	}

	/**
	 * Despite the name, this turns drag sorting on. The parent's page selection calls it for the
	 * shown page and calls unlockGrid for the rest.
	 */
	public void lockGrid() {
		dragSortOn = true;
		if (gridView != null) {
			gridView.enableDragSort();
		}
	}

	public void unlockGrid() {
		dragSortOn = false;
		if (gridView != null) {
			gridView.disableDragSort();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 998 comes from setItems, and message 100 stores this page's order.
		switch (msg.what) {
		case 998:
			// Until onCreateView has run there is no grid, and initGridView binds the stored list
			// instead. A fresh adapter is built here rather than reusing the old one.
			if (adapter != null && gridView != null) {
				adapter = new CloudDesktopAdapter(getActivity(), 0);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				gridView.setAdapter(adapter);
			}
			break;
		case 100:
			savePositions();
			break;
		default:
			break;
		}
	}

	private void savePositions() {
		// Position is pageIndex*16 plus the page-local index, e.g. index 3 on page 2 is 35. The
		// special entries match no stored row.
		for (int i = 0; i < items.size(); i++) {
			CloudDesktopItem item = items.get(i);
			item.position = pageIndex * 16 + i;
			DbAccess.updateCloudItemPosition(item);
		}
	}

	@Override
	protected boolean shouldRefresh() {
		return false;
	}

	/**
	 * Replaces the list reference without copying it, then defers rebinding to the handler through
	 * message 998.
	 */
	public void setItems(ArrayList<CloudDesktopItem> items) {
		this.items = items;
		Message msg = new Message();
		msg.what = 998;
		handler.sendMessage(msg);
	}

	public interface OnPagesChangedListener {
		public void onPagesChanged(int pageIndex);
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirming renumbers all stored positions and rebuilds the pages.
		case R.id.sliding_menu_dialog_sure_btn:
			dialog.dismiss();
			resetPositions();
			break;
		case R.id.sliding_menu_dialog_cancel_btn:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
