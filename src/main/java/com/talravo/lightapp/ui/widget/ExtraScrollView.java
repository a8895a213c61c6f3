/*
 * ScrollView whose single child can be pulled past its top or bottom edge and springs back on
 * release. dispatchTouchEvent tracks whether the scroll is at an edge and offsets the child's
 * layout by half the finger travel while pulling. On ACTION_UP it animates the child back to the
 * bounds recorded in onLayout. An optional OnDeltaListener hears each offset and 0 after release,
 * and every event still reaches ScrollView's own handling.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ExtraScrollView extends ScrollView
{
  private OnDeltaListener deltaListener = null;
  /**
   * First child once inflation finishes; with no child, touches pass straight through with no pull
   * effect.
   */
  private View contentView;
  private boolean canPullDown = false;
  private boolean canPullUp = false;
  private boolean pulled = false;
  /**
   * The child's laid-out bounds, refreshed on every layout pass and used as the origin for pulling
   * and snapping back.
   */
  private Rect originalBounds = new Rect();
  private float lastY;

  public ExtraScrollView(Context context)
  {
    super(context);
  }

  public ExtraScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  protected void onFinishInflate()
  {
    if (getChildCount() > 0)
    {
      this.contentView = getChildAt(0);
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (this.contentView != null)
      this.originalBounds.set(this.contentView.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
  }

  public boolean dispatchTouchEvent(MotionEvent event)
  {
    if (this.contentView == null)
      return super.dispatchTouchEvent(event);
    switch (event.getAction())
    {
    default:
      break;
    case MotionEvent.ACTION_DOWN:
      canPullDown = isAtTop();
      canPullUp = isAtBottom();
      lastY = event.getRawY();
      break;
    case MotionEvent.ACTION_UP:
      // The animation is built from the pulled top before the child is laid back, so it starts
      // where the finger left the content.
      if (pulled)
      {
        // animate the content back to its laid-out position
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, this.contentView.getTop(), this.originalBounds.top);
        animation.setDuration(150L);
        animation.setInterpolator(new AccelerateInterpolator());
        this.contentView.startAnimation(animation);
        this.contentView.layout(this.originalBounds.left, this.originalBounds.top, this.originalBounds.right, this.originalBounds.bottom);
        this.canPullDown = false;
        this.canPullUp = false;
        this.pulled = false;
        if (this.deltaListener != null)
          this.deltaListener.onDelta(0);
      }
      break;
    case MotionEvent.ACTION_MOVE:
    	// Until an edge is reached, lastY keeps following the finger, so the pull distance is
    	// measured from where the edge was first met, not from the touch-down.
    	if ((!this.canPullDown) && (!this.canPullUp)) {
	        this.lastY = event.getRawY();
	        this.canPullDown = isAtTop();
	        this.canPullUp = isAtBottom();
      } else {
	        int deltaY = (int)(event.getRawY() - this.lastY);
	        // Content shorter than the view makes both flags true, which allows pulling either
	        // way; at the top, a finger moved 80 px down lays the content 40 px lower.
	        if (((this.canPullDown) && (deltaY > 0)) || ((this.canPullUp) && (deltaY < 0)) || ((this.canPullUp) && (this.canPullDown))) {
	          // the content follows the finger at half speed
	          int topMargin = (int)(deltaY * 0.5F);
	          if (this.deltaListener != null)
	            this.deltaListener.onDelta(topMargin);
	          this.contentView.layout(this.originalBounds.left, this.originalBounds.top + topMargin, this.originalBounds.right, topMargin + this.originalBounds.bottom);
	          this.pulled = true;
        }
      }
      break;
    }
    return super.dispatchTouchEvent(event);
  }

  private boolean isAtTop()
  {
    // True at scroll position 0, or when the content is shorter than the visible height plus the
    // scroll; in an 800 px view, 600 px of content counts as at the top.
    if ((getScrollY() == 0) || (this.contentView.getHeight() < getHeight() + getScrollY()))
      return true;
    return false;
  }

  /**
   * In an 800 px view over 2000 px of content, this turns true once scrollY reaches 1200.
   */
  private boolean isAtBottom()
  {
    return this.contentView.getHeight() <= getHeight() + getScrollY();
  }

  public void setOnDeltaListener(OnDeltaListener listener)
  {
    this.deltaListener = listener;
  }

  public static abstract interface OnDeltaListener
  {
    public abstract void onDelta(int delta);
  }
}
