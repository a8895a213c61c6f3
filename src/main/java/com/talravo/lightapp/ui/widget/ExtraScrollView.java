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
  private View contentView;
  private boolean canPullDown = false;
  private boolean canPullUp = false;
  private boolean pulled = false;
  private Rect originalBounds = new Rect();
  private float lastY;

  public ExtraScrollView(Context paramContext)
  {
    super(paramContext);
  }

  public ExtraScrollView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * Only the first child moves. With no child, contentView stays null and touches behave as in
   * ScrollView.
   */
  protected void onFinishInflate()
  {
    if (getChildCount() > 0)
    {
      View localView = getChildAt(0);
      this.contentView = localView;
    }
  }

  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // Records the resting bounds after each layout, so a release can return there.
    if (this.contentView != null)
      this.originalBounds.set(this.contentView.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
  }

  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    if (this.contentView == null)
      return super.dispatchTouchEvent(paramMotionEvent);
    switch (paramMotionEvent.getAction())
    {
    default:
      break;
    case MotionEvent.ACTION_DOWN:
      canPullDown = isAtTop();
      canPullUp = isAtBottom();
      lastY = paramMotionEvent.getRawY();
      break;
    case MotionEvent.ACTION_UP:
      if (pulled)
      {
        // animate the content back to its laid-out position
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, this.contentView.getTop(), this.originalBounds.top);
        localTranslateAnimation.setDuration(150L);
        localTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        this.contentView.startAnimation(localTranslateAnimation);
        // The layout is restored at once; the animation only draws the return. The flags are
        // reset, and the listener is given 0.
        this.contentView.layout(this.originalBounds.left, this.originalBounds.top, this.originalBounds.right, this.originalBounds.bottom);
        this.canPullDown = false;
        this.canPullUp = false;
        this.pulled = false;
        if (this.deltaListener != null)
          this.deltaListener.onDelta(0);
      }
      break;
    case MotionEvent.ACTION_MOVE:
    	// Until an edge is reached, lastY follows the finger, so the pull distance counts from
    	// where the edge was reached.
    	if ((!this.canPullDown) && (!this.canPullUp)) {
	        this.lastY = paramMotionEvent.getRawY();
	        this.canPullDown = isAtTop();
	        this.canPullUp = isAtBottom();
      } else {
	        int deltaY = (int)(paramMotionEvent.getRawY() - this.lastY);
	        // Both flags are true when the content is shorter than the view, allowing either
	        // direction. An 80 px drag moves the content 40 px and reports 40.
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
    // Events always reach ScrollView too, so normal scrolling carries on alongside the pull.
    return super.dispatchTouchEvent(paramMotionEvent);
  }

  private boolean isAtTop()
  {
    // Also true when the content ends above the visible bottom at this scroll.
    if ((getScrollY() == 0) || (this.contentView.getHeight() < getHeight() + getScrollY()))
      return true;
    return false;
  }

  private boolean isAtBottom()
  {
    return this.contentView.getHeight() <= getHeight() + getScrollY();
  }

  public void setOnDeltaListener(OnDeltaListener paramOnDeltaListener)
  {
    this.deltaListener = paramOnDeltaListener;
  }

  public static abstract interface OnDeltaListener
  {
    public abstract void onDelta(int paramInt);
  }
}
