package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager
  	extends ViewPager
{
  /**
   * Public, and also set by setCanMove. It is read only on a down event.
   */
  public boolean canMove;

  public BaseViewPager(Context paramContext)
  {
    super(paramContext);
  }

  public BaseViewPager(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * Same edge rule as BaseListView: with canMove set, a down within 100 px of the left edge leaves
   * the parent free to intercept.
   */
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default:
      return super.dispatchTouchEvent(paramMotionEvent);

    case MotionEvent.ACTION_DOWN:
      if (!this.canMove)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(paramMotionEvent);
      }
      else if (paramMotionEvent.getRawX() > 100.0F)
      {
      	getParent().requestDisallowInterceptTouchEvent(true);
      }
    	  
      return super.dispatchTouchEvent(paramMotionEvent);
    }
  }
  
  public void setCanMove(boolean paramBoolean)
  {
    this.canMove = paramBoolean;
  }
}
