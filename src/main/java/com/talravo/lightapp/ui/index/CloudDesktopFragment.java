/*
 * Hosts the cloud desktop as a pager of CloudDeskFragment pages holding 16 items each.
 * refreshPages reads every stored item, sorts by position, appends the special sort and check
 * entries, splits them into pages and installs a fresh adapter. It runs on the first pre-draw
 * (message 200), on a resume while ImageUtils.enabled is set, and whenever a page reports a change
 * through onPagesChanged. Only the selected page has drag sorting enabled. Drags over the
 * activity's title view pick a top-menu entry by x position and hand the drop to the current page.
 * Preference flags gate a one-time data migration, a first-use hint and an animated prompt to add
 * a home-screen shortcut for the desktop.
 */
package com.talravo.lightapp.ui.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b_2;
import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.CloudDesktopItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.data.db.DbAccess;
import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.BaseFragment;
import com.talravo.lightapp.ui.adapter.PageFragmentAdapter;
import com.talravo.lightapp.ui.widget.CloudDesktopTopMenu;
import com.talravo.lightapp.ui.widget.CloudViewPager;
import com.talravo.lightapp.util.ImageUtils;
import com.talravo.lightapp.util.Listener;
import com.talravo.lightapp.util.ShortcutHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CloudDesktopFragment extends BaseFragment implements View.OnClickListener, CloudDeskFragment.OnPagesChangedListener {

	CloudViewPager viewPager;
	TextView pageNumText;
	PageFragmentAdapter adapter;
	ArrayList<CloudDeskFragment> pageFragments;
	CloudDesktopTopMenu topMenu;
	int pageCount;
	ImageView addIcon;
	/**
	 * Set on the first pre-draw: the pager height minus three times the title-height dimension.
	 */
	public static int pageHeight;
	private ArrayList<CloudDesktopItem> items = new ArrayList<CloudDesktopItem>();
	private boolean visible;
	private AlertDialog dialog;
	private Animation animation;
	/**
	 * Index into items of the next entry refreshPages has not yet placed on a page.
	 */
	private int itemCursor;
	private Dialog loadingDialog2;
	/**
	 * Returning true for every action keeps the title view receiving the whole drag, including the
	 * drop.
	 */
	private View.OnDragListener dragListener = new View.OnDragListener() {

		@Override
		public boolean onDrag(View view, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_LOCATION:
				topMenu.selectByOffset(event.getX());
				break;
			case DragEvent.ACTION_DROP:
				// The drop acts on the page currently shown, using whichever menu entry the last
				// location event selected.
				pageFragments.get(viewPager.getCurrentItem()).onItemMenuSelected(topMenu.getCurrentMenuSelectedIndex());
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				topMenu.resetSelection();
				break;
			default:
				break;
			}
			return true;
		}
	};
	private Comparator<CloudDesktopItem> positionComparator = new Comparator<CloudDesktopItem>() {

		@Override
		public int compare(CloudDesktopItem lhs, CloudDesktopItem rhs) {
			return lhs.position - rhs.position;
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs once. Every stored native item (appType 2) is rewritten as appType 1, and the flag
		// is set so later creations skip this.
		if (!AppPrefs.getBoolean("is_clear_native_app", false)) {
			ArrayList<CloudDesktopItem> cItems = DbAccess.getCloudDesktopItems(-1);
			for (CloudDesktopItem cItem : cItems) {
				if (cItem.appType == 2) {
					cItem.appType = 1;
					DbAccess.updateCloudItemType(cItem, 2);
				}
			}
			AppPrefs.putBoolean("is_clear_native_app", true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		b_2.a("CenterFragment");
		// refreshPages clears ImageUtils.enabled, so this posted refresh happens only once each
		// time the flag is set.
		if (ImageUtils.enabled) {
			// Posted: the first resume runs inside the host's transaction, which the pages join.
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					refreshPages(0);
				}
			});
		}
		// from_subject_Search suppresses the badge refresh for one resume only, because it is
		// cleared at the end of every resume.
		if (AppPrefs.getBoolean("have_new_add_app", false) && !AppPrefs.getBoolean("from_subject_Search", false)) {
			AppPrefs.putBoolean("have_new_add_app", false);
			ImageUtils.refreshNewAppBadge();
		}
		if (!AppPrefs.getBoolean("is_cloud_first_operation", false)) {
			Toast.makeText(getActivity(), "长按应用可拖动编辑", Toast.LENGTH_LONG).show();
			AppPrefs.putBoolean("is_cloud_first_operation", true);
		} else if (visible && !AppPrefs.getBoolean("is_dialog_display", false) && AppPrefs.getBoolean("is_cloud_first_operation", false)
				&& DbAccess.hasAppsFrom(1)) {
			// is_dialog_display is written after this call, so animateAddIcon still sees it as
			// false and applies the 1000 ms delay. From then on the prompt is not shown again.
			animateAddIcon(1000);
			AppPrefs.putBoolean("is_dialog_display", true);
		}
		AppPrefs.putBoolean("from_subject_Search", false);
	}

	@Override
	public void onPause() {
		super.onPause();
		b_2.b("CenterFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_cloud_desktop, null);

		initViews(rootView);
		return rootView;
	}

	private void initViews(View view) {
		pageNumText = (TextView) view.findViewById(R.id.cloud_pager_num);
		addIcon = (ImageView) view.findViewById(R.id.icon_add_cloud_to_desk);
		addIcon.setOnClickListener(this);
		viewPager = (CloudViewPager) view.findViewById(R.id.cloud_base_view_pager);
		// Keeps two pages on each side of the current one alive, so their fragments and grids
		// survive nearby swipes.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCanMove(true);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// Shows a 1-based page number, so position 1 of 3 pages reads "2 / 3".
				pageNumText.setText((pos + 1) + " / " + pageCount);
				selectPage(pos);
			}

		});

		// Runs on the first pre-draw, when the pager has its height, and then removes itself.
		// Message 200 then builds the pages through refreshPages(0).
		viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				pageHeight = viewPager.getHeight();
				float statusHeight = getActivity().getResources().getDimension(R.dimen.base_activity_title_height);
				pageHeight -= statusHeight * 3;
				Message msg = new Message();
				msg.what = 200;
				handler.sendMessage(msg);
				viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		// Both casts require the host to be MainActivity.
		topMenu = ((MainActivity) getActivity()).getTopMenu();
		((MainActivity) getActivity()).getTitleView().setOnDragListener(dragListener);
	}

	@Override
	protected boolean shouldRefresh() {
		return false;
	}

	/**
	 * Each page takes sorted items with position below (i+1)*16, plus trailing special items, but
	 * never more than (i+1)*16 items in total. An empty page shifts the unplaced items from the cursor on
	 * down by 16 and retries the same index. For example, if 16 items fill page 0 and the next
	 * sits at 40, it moves to 24 and lands on page 1. Pages past the last item get no fragment.
	 */
	private void refreshPages(int pageIndex) {
		itemCursor = 0;
		pageFragments = new ArrayList<CloudDeskFragment>();
		// showLoading may first renumber the stored positions once, so it must run before the
		// items are read below.
		showLoading();
		items.clear();
		items.addAll(DbAccess.getCloudDesktopItems(-1));
		Collections.sort(items, positionComparator);
		// Special items go after the sorted stored items, and both computePageCount and the page
		// loop rely on this order.
		addSpecialItems();
		pageCount = computePageCount();
		for (int i = 0; i < pageCount; i++) {
			ArrayList<CloudDesktopItem> pItems = null;
			if (itemCursor < items.size()) {
				pItems = new ArrayList<CloudDesktopItem>();
			}
			// appId为-1、-2的特殊项不受position限制，跟在最后
			while (itemCursor < items.size()
					&& (items.get(itemCursor).position < (i + 1) * 16 || items.get(itemCursor).mLightApp.appId == "-1"
							|| items.get(itemCursor).mLightApp.appId == "-2")) {
				// Caps the total placed by the end of page i at (i+1)*16 list entries, so page 0
				// stops at cursor 16 even when special items follow. The special-entry checks
				// compare appId with ==, which matches because addSpecialItems assigns these same
				// literals and Java interns them.
				if (itemCursor < (i + 1) * 16) {
					if (pItems != null) {
						pItems.add(items.get(itemCursor));
					}
					itemCursor++;
				} else {
					break;
				}
			}
			if (pItems != null) {
				if (pItems.size() == 0) {
					// 将后面的item填充到这里来
					for (int j = itemCursor; j < items.size(); j++) {
						// Shifted positions are written back, so the compacted layout persists for
						// the next load.
						items.get(j).position = items.get(j).position - 16;
						DbAccess.updateCloudItemPosition(items.get(j));
					}
					// Retries the same page index with the shifted positions, so the page numbers
					// handed to fragments stay contiguous.
					i--;
				} else {
					CloudDeskFragment fragment = new CloudDeskFragment();
					fragment.setListener(this);
					fragment.setPageIndex(i);
					fragment.setItems(pItems);
					pageFragments.add(fragment);
				}
			}
		}

		// Each rebuild replaces the old adapter with a new one over the new fragment list.
		adapter = new PageFragmentAdapter(getFragmentManager(), pageFragments);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Cleared so a later resume does not rebuild again until the flag is set again.
		ImageUtils.enabled = false;
		selectPage(pageIndex);
		viewPager.setCurrentItem(pageIndex);
		// Recounted because empty-page shifts can lower the last position: a shift from 40 to 24
		// drops the count from 3 to 2.
		pageCount = computePageCount();
		pageNumText.setText((viewPager.getCurrentItem() + 1) + " / " + pageCount);
	}

	private void showLoading() {
		// Dialog errors are swallowed, so the refresh continues without a loading dialog.
		try {
			if (loadingDialog2 == null) {
				loadingDialog2 = new Dialog(getActivity(), R.style.progress_dialog);
				loadingDialog2.setContentView(R.layout.dialog);
				loadingDialog2.setCancelable(true);
				loadingDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				loadingMessage = (TextView) loadingDialog2.findViewById(R.id.id_tv_loadingmsg);
			}
			loadingMessage.setText("加载中...");
			loadingDialog2.show();
		} catch (Exception e) {
		}
		// One-time renumbering gives stored items positions 0..n-1 in the order the database
		// returns them, without sorting.
		if (!AppPrefs.getBoolean("is_first_new_app_position", false)) {
			ArrayList<CloudDesktopItem> items = DbAccess.getCloudDesktopItems(-1);
			int size = items.size();
			for (int i = 0; i < size; i++) {
				CloudDesktopItem cloudDesktopItem = items.get(i);
				cloudDesktopItem.position = i;
				DbAccess.updateCloudItemPosition(cloudDesktopItem);
			}
			AppPrefs.putBoolean("is_first_new_app_position", true);
		}
		// Message 500 dismisses the dialog once the handler processes it.
		Message message = handler.obtainMessage();
		message.what = 500;
		handler.sendMessage(message);
	}

	/**
	 * Counts pages from the last stored item's position plus the special entries after it; r is 1
	 * with only the check entry and 2 when the sort entry precedes it. Positions 0..19 with both
	 * entries give (19+2)/16 = 1, plus 1, so 2 pages. Sixteen items ending at 15 give (15+1)/16 =
	 * 1, plus 1, so the check entry gets the second page. A list holding only the check entry is
	 * one page.
	 */
	private int computePageCount() {
		int pageCount = 1;
		if (items.size() != 1) {
			int r = 1;
			int lastPos = 0;
			if (items.get(items.size() - 2).mLightApp.appId.equals("-1")) {
				r = 2;
				lastPos = items.get(items.size() - r - 1).position;
			} else {
				lastPos = items.get(items.size() - r - 1).position;
			}
			pageCount = (lastPos + r) / 16;
			if (((lastPos + r) % 16) >= 0) {
				pageCount++;
			}
		}
		return pageCount;
	}

	/**
	 * A pageIndex beyond the fragment list leaves drag sorting off on every page.
	 */
	private void selectPage(int pageIndex) {
		// 锁定当前待操作的CloudDeskFragment
		for (int i = 0; i < pageFragments.size(); i++) {
			if (i == pageIndex) {
				pageFragments.get(i).lockGrid();
			} else {
				pageFragments.get(i).unlockGrid();
			}
		}
	}

	/**
	 * The sort entry is added only when there are more than 16 stored items, and the check entry
	 * is always last.
	 */
	private void addSpecialItems() {
		if (items.size() > 16) {
			CloudDesktopItem cItem = new CloudDesktopItem();
			cItem.appType = 1;
			cItem.mLightApp = new LightApp();
			cItem.mLightApp.appId = "-1";
			cItem.mLightApp.appName = "收藏整理";
			cItem.mLightApp.appIcon = "assets/cloud_desktop_sort.png";
			items.add(cItem);
		}

		CloudDesktopItem cItem = new CloudDesktopItem();
		cItem.appType = 1;
		cItem.mLightApp = new LightApp();
		cItem.mLightApp.appId = "-2";
		cItem.mLightApp.appName = "检测";
		cItem.mLightApp.appIcon = "assets/cloud_desktop_detect.png";
		items.add(cItem);
	}

	/**
	 * Stores each list index as the position; the special entries match no stored row.
	 */
	private void savePositions() {
		for (int i = 0; i < items.size(); i++) {
			CloudDesktopItem item = items.get(i);
			item.position = i;
			DbAccess.updateCloudItemPosition(item);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 100 stores the whole list's order, 200 comes from the pre-draw listener and 500
		// comes from showLoading.
		case 100:
			savePositions();
			break;
		case 200:
			refreshPages(0);
			break;
		case 500:
			if (loadingDialog2 != null) {
				loadingDialog2.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_add_cloud_to_desk:
			animateAddIcon(-1);
			break;
		// Both dialog buttons restore the add icon with the exit animation and make it clickable
		// again, undoing animateAddIcon.
		case R.id.sliding_menu_dialog_sure_btn:
			ShortcutHelper.createCloudDeskShortcut(new Listener() {

				@Override
				public void onComplete() {
					Toast.makeText(getActivity(), "创建成功", Toast.LENGTH_SHORT).show();
				}
			});
			dialog.dismiss();
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_exit);
			addIcon.setVisibility(View.VISIBLE);
			addIcon.startAnimation(animation);
			addIcon.setClickable(true);
			break;
		case R.id.sliding_menu_dialog_cancel_btn:
			dialog.dismiss();
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_exit);
			addIcon.setVisibility(View.VISIBLE);
			addIcon.startAnimation(animation);
			addIcon.setClickable(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The enter animation keeps its end state, and the icon stays unclickable until a dialog
	 * button restores it. addTime -1, from the icon tap, never delays. Other values delay only
	 * while the prompt is not yet marked shown and an app with from 1 exists.
	 */
	private void animateAddIcon(int addTime) {
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_enter);
		if (!AppPrefs.getBoolean("is_dialog_display", false) && DbAccess.hasAppsFrom(1) && addTime != -1) {
			animation.setStartOffset(addTime);
		}
		animation.setFillAfter(true);
		addIcon.startAnimation(animation);
		addIcon.setClickable(false);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the enter animation ends, the icon hides and the shortcut prompt opens.
				addIcon.setVisibility(View.INVISIBLE);
				showShortcutDialog();
			}
		});
	}

	final void showShortcutDialog() {
		dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).create();
		// Not cancelable, so only the two buttons close it and bring the add icon back.
		dialog.setCancelable(false);
		dialog.getWindow().setWindowAnimations(R.style.cenfrg_dialog_anim_style);
		dialog.show();
		dialog.setContentView(R.layout.dalog_sliding_menu_delete_history);
		TextView content = (TextView) dialog.findViewById(R.id.sliding_menu_dialog_content);
		content.setText("在手机屏幕创建此页快捷入口？\n下次打开超快哦");

		Button cancelBtn = (Button) dialog.findViewById(R.id.sliding_menu_dialog_cancel_btn);
		cancelBtn.setText("暂不");
		cancelBtn.setOnClickListener(this);
		Button sureBtn = (Button) dialog.findViewById(R.id.sliding_menu_dialog_sure_btn);
		sureBtn.setText("创建");
		sureBtn.setOnClickListener(this);
	}

	/**
	 * Stores the visibility for onResume, and shows the one-time prompt at once if the fragment is
	 * already resumed.
	 */
	public void setVisibleState(boolean visible) {
		this.visible = visible;
		if (isResumed() && visible && !AppPrefs.getBoolean("is_dialog_display", false) && AppPrefs.getBoolean("is_cloud_first_operation", false)
				&& DbAccess.hasAppsFrom(1)) {
			animateAddIcon(1000);
			AppPrefs.putBoolean("is_dialog_display", true);
		}
	}

	/**
	 * Returns position/16 of the matching stored item, so position 35 gives page 2. With several
	 * matches the last in position order wins, and an unknown id gives 0.
	 */
	public int getPageIndexForApp(String appId) {
		int index = 0;
		ArrayList<CloudDesktopItem> items = DbAccess.getCloudDesktopItems(-1);
		Collections.sort(items, positionComparator);
		for (CloudDesktopItem item : items) {
			if (item.mLightApp.appId.equals(appId)) {
				index = item.position / 16;
			}
		}
		return index;
	}

	@Override
	public void onPagesChanged(int pageIndex) {
		refreshPages(pageIndex);
		topMenu.setVisibility(View.GONE);
	}

}
