package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.talravo.lightapp.R;

/**
 * 抽屉: a horizontal scroll view whose single child holds the left menu and the content. The menu
 * is the screen width minus rightPadding wide; at rest the content fills the screen.
 */
public class SlidingMenu extends HorizontalScrollView {
	private int screenWidth;
	private int rightPadding;
	private int menuWidth;
	private boolean measured = false;
	private boolean canMove = true;
	private boolean isOpen = false;
	private EditText editText;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		rightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				getResources().getDimensionPixelSize(R.dimen.sliding_menu_right_padding));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			menuWidth = screenWidth - rightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The menu is hidden after each layout pass unless it was opened.
		if (changed && !isOpen) {
			scrollTo(menuWidth, 0);
		}
	}

	/**
	 * Focus moves no drawer: a focused view (the hidden edit among them) is not scrolled into view,
	 * so only open(), closeMenu() and a drag move it.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canMove && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Released past half the menu width it snaps open, otherwise closed.
			if (getScrollX() < menuWidth / 2) {
				open();
			} else {
				closeMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void open() {
		smoothScrollTo(0, 0);
		isOpen = true;
		// The hidden edit takes the focus, so the keyboard of a search field closes.
		if (editText != null) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Closes the menu and shows the content.
	 */
	public void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		isOpen = false;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}
}
