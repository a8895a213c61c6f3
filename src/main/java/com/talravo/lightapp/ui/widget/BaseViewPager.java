/*
 * A ViewPager with the same touch-down rule as BaseListView: depending on canMove and where the
 * finger lands, it asks its parent not to intercept the gesture.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager
  	extends ViewPager
{
  /**
   * Public and also set through setCanMove; false by default, which makes every down ask the
   * parent not to intercept.
   */
  public boolean canMove;

  public BaseViewPager(Context context)
  {
    super(context);
  }

  public BaseViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Only the exact ACTION_DOWN value takes the check; every other action goes straight to the
   * superclass.
   */
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return super.dispatchTouchEvent(event);

    case MotionEvent.ACTION_DOWN:
      if (!this.canMove)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
      }
      else if (event.getRawX() > 100.0F)
      {
      	getParent().requestDisallowInterceptTouchEvent(true);
      }
    	  
      return super.dispatchTouchEvent(event);
    }
  }
  
  public void setCanMove(boolean canMove)
  {
    this.canMove = canMove;
  }
}
