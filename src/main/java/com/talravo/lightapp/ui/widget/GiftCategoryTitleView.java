package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;
import com.talravo.lightapp.util.DisplayUtils;

import java.util.ArrayList;

/**
 * Horizontally scrolling tab strip. The selected tab is opaque white at 18, the others
 * half-transparent white at 15, and sizes and colors are interpolated while paging.
 */
public class GiftCategoryTitleView extends LinearLayout {

	private ArrayList titles = new ArrayList();
	private LinearLayout tabContainer = null;
	private HorizontalScrollView scrollView = null;
	private int maxScrollX = -1;
	private WindowManager windowManager = null;
	private int normalColor = 0;
	private int selectedIndex = -1;
	private int currentIndex = -1;
	GiftTitleListener titleChangedListener = null;
	private int savedScrollX = 0;
	private int targetScrollX = 0;
	Resources resources;
	float selectedTextSize;
	float normalTextSize;
	/**
	 * The difference between two text sizes
	 */
	private float textSizeDelta;

	public GiftCategoryTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// White with alpha 0x7F, roughly half transparent.
		normalColor = Color.parseColor("#7FFFFFFF");
		resources = context.getResources();
		normalTextSize = 15.0F;
		selectedTextSize = 18.0F;
		// Equals 3. During a swipe one tab shrinks by this amount while its neighbour grows by it.
		textSizeDelta = selectedTextSize - normalTextSize;
		initView();
	}

	/**
	 * Initialize The Views from XML.
	 * 
	 * */
	private void initView() {
		inflate(getContext(), 2130903081, this);
		tabContainer = (LinearLayout) findViewById(R.id.category_container);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_layout);
	}

	/**
	 * Set titles and remove all the older items.
	 * 
	 * @param titles
	 * @param index
	 *            : set the corresponding title view to the 'selected' state by
	 *            the given index.
	 */
	public void setTitles(ArrayList titles, int index) {
		tabContainer.removeAllViews();
		this.titles = titles;
		for (int i = 0; i < this.titles.size(); i++) {
			// An index outside 0..size-1 leaves every tab unselected.
			boolean selected = i == index ? true : false;
			TabItemView tabItemView = new TabItemView(this, getContext(), selected);
			tabItemView.setTitle((String) this.titles.get(i));
			// The tag carries the tab's position for the click listener.
			tabItemView.setTag(Integer.valueOf(i));
			tabItemView.setOnClickListener(clickListener);
			tabContainer.addView(tabItemView);
		}
		selectedIndex = index;
		currentIndex = index < 0 ? -1 : index;
	}

	/**
	 * Set the listener to monitor the user's interactions
	 * 
	 * @param listener
	 */
	public void setGiftTitleChangedListener(GiftTitleListener listener) {
		this.titleChangedListener = listener;
	}

	/**
	 * Called when a view should be positioned within its parent.
	 * 
	 * @param changed
	 *            This is a new size or position for this view
	 * @param left
	 *            Left position, relative to parent
	 * @param top
	 *            Top position, relative to parent
	 * @param right
	 *            Right position, relative to parent
	 * @param bottom
	 *            Bottom position, relative to parent
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int tabsWidth = tabContainer.getWidth();
		// Stays -1 until the first layout, and is negative whenever all tabs fit without
		// scrolling.
		maxScrollX = tabsWidth - getWidth();
	}

	/**
	 * Scroll to target position according to the index.
	 * 
	 * @param index
	 */
	public void scrollToTab(int index) {
		int scrollX = computeScrollX(index);
		scrollView.scrollTo(scrollX, (int) scrollView.getY());
	}

	/**
	 * According to the index, compute scroll target position x.
	 * 
	 * @param index
	 * @return target scroll position x.
	 */
	private int computeScrollX(int index) {
		int x = 0;
		try {
			// Scroll offset that centres the tab on the screen. For example, with a 1080px screen
			// and a 200px tab at x=900, target is 440 and the scroll is 460. Integer division
			// drops odd pixels.
			float target = windowManager.getDefaultDisplay().getWidth() / 2 - tabContainer.getChildAt(index).getWidth() / 2;
			float offset = tabContainer.getChildAt(index).getX() - target;
			if (offset < 0)
				x = 0;
			else if (offset > maxScrollX)
				x = maxScrollX;
			else {
				x = (int) offset;
			}
		} catch (Exception e) {
			// A missing child at index (null) lands here and resets the scroll to 0.
			x = 0;
		}
		return x;
	}

	/**
	 * According to the index user selected, change current index and set the
	 * selected state. meanwhile, scroll to the corresponding title item.
	 * 
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		((TextView) tabContainer.getChildAt(index)).setTextColor(Color.WHITE);
		((TextView) tabContainer.getChildAt(index)).setTextSize(selectedTextSize);
		// Bounds check, because setTitles may have replaced the tabs with fewer.
		if (currentIndex != -1 && currentIndex != index && currentIndex < tabContainer.getChildCount()) {
			((TextView) tabContainer.getChildAt(currentIndex)).setTextColor(normalColor);
			((TextView) tabContainer.getChildAt(currentIndex)).setTextSize(normalTextSize);
		}
		currentIndex = index;
		scrollToTab(currentIndex);
	}

	/**
	 * called when view pager scrolling. It saves the current scroll position
	 * and the target scroll position used by
	 * {@link #updateScrollAnimation(int, int, float)}.
	 * 
	 * @param position
	 *            the position of the current page
	 * @param state
	 *            the direction of the drag, 1 or -1
	 */
	public void prepareScroll(int position, int state) {
		// Records the start scroll and the end scroll for the coming swipe. Forward swipes (1)
		// target the next page, backward swipes (-1) target position.
		if (state == 1) {
			savedScrollX = scrollView.getScrollX();
			position = position + 1;
			// An out-of-range position keeps the previous targetScrollX.
			if (position >= 0 && position < titles.size())
				targetScrollX = computeScrollX(position);
		} else if (state == -1) {
			savedScrollX = scrollView.getScrollX();
			if (position >= 0 && position < titles.size())
				targetScrollX = computeScrollX(position);
		}
	}

	/**
	 * called when the view pager is sliding. It is to update the effect of
	 * scrolling.
	 * 
	 * @param position
	 *            the position of the current page
	 * @param state
	 *            the direction of the drag, 1 or -1
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at position
	 */
	public void updateScrollAnimation(int position, int state, float positionOffset) {
		if (state == 1 && positionOffset != 0.0F) {
			// At offset 0.5 both tabs sit at 16.5, halfway between 18 and 15.
			float delta = textSizeDelta * positionOffset;
			// The right tab's alpha rises from 0x7f toward 0xff while the left tab's falls. At
			// offset 0.5 they are 190 and 191.
			int index = (int) (0x7f * positionOffset + 0x7f);
			String alpha = DisplayUtils.toHex(index, 2);
			int righNormalColor = Color.parseColor((new StringBuilder()).append("#").append(alpha).append("ffffff").toString());
			index = (int) (0xff - 0x7f * positionOffset);
			alpha = DisplayUtils.toHex(index, 2);
			int leftNormalColor = Color.parseColor((new StringBuilder()).append("#").append(alpha).append("ffffff").toString());
			((TextView) tabContainer.getChildAt(position)).setTextSize(selectedTextSize - delta);
			((TextView) tabContainer.getChildAt(position)).setTextColor(leftNormalColor);
			// The last tab has no right neighbour to grow.
			if (position + 1 < titles.size()) {
				((TextView) tabContainer.getChildAt(position + 1)).setTextSize(normalTextSize + delta);
				((TextView) tabContainer.getChildAt(position + 1)).setTextColor(righNormalColor);
			}
			// Linear interpolation from savedScrollX to targetScrollX across the swipe.
			float offset = (targetScrollX - savedScrollX) * positionOffset;
			scrollView.scrollTo((int) offset + savedScrollX, (int) scrollView.getY());
		} else if (state == -1 && positionOffset != 0.0F) {
			// When moving backward, offset runs from 1 toward 0, so 1 - offset measures progress.
			float delta = textSizeDelta * (1.0F - positionOffset);
			((TextView) tabContainer.getChildAt(position + 1)).setTextSize(selectedTextSize - delta);
			((TextView) tabContainer.getChildAt(position)).setTextSize(normalTextSize + delta);
			int index = (int) (0x7f * positionOffset + 0x7f);
			String alpha = DisplayUtils.toHex(index, 2);
			int righNormalColor = Color.parseColor((new StringBuilder()).append("#").append(alpha).append("ffffff").toString());
			index = (int) (0xff - 0x7f * positionOffset);
			alpha = DisplayUtils.toHex(index, 2);
			int leftNormalColor = Color.parseColor((new StringBuilder()).append("#").append(alpha).append("ffffff").toString());
			((TextView) tabContainer.getChildAt(position + 1)).setTextColor(righNormalColor);
			((TextView) tabContainer.getChildAt(position)).setTextColor(leftNormalColor);
			// Offset 1 leaves the scroll at savedScrollX, and offset 0 reaches targetScrollX.
			float offset = (savedScrollX - targetScrollX) * (1.0F - positionOffset);
			scrollView.scrollTo(savedScrollX - (int) offset, (int) scrollView.getY());
		}
	}

	private OnClickListener clickListener = new TabClickListener(this);

}
