/*
 * A ViewPager that keeps the canMove touch-down rule of BaseViewPager. It also takes horizontal
 * drags from its children once the finger moves far enough between two events.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CloudViewPager extends ViewPager {
  public boolean canMove;
  /**
   * x of the last event that did not trigger interception; set again on every down.
   */
  private float lastX;

  public CloudViewPager(Context context) {
    super(context);
  }

  public CloudViewPager(Context context, AttributeSet attrs) {
    super(context,attrs);
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()){
    default:
      return super.dispatchTouchEvent(ev);

    case 0: 
      if (!canMove)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
      }
      else if (ev.getRawX() > 100.0F)
      {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
      return super.dispatchTouchEvent(ev);
    }
  }

  public void setCanMove(boolean canMove)
  {
    this.canMove = canMove;
  }
  
  /**
   * ACTION_DOWN falls through into the distance check, where the difference is zero. lastX follows
   * the finger while each step stays within 4 px, so only a jump between two events counts: x 100,
   * 103, 106 never intercepts, while 100 then 105 does. Interception the superclass already chose
   * is kept.
   */
  public boolean onInterceptTouchEvent(MotionEvent ev) {
	    boolean flag = super.onInterceptTouchEvent(ev) ;
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        lastX = ev.getX() ;
	    default:
	        // a horizontal move of more than 4px is taken over by the pager
	        if (Math.abs(ev.getX() - lastX) > 4){
	            flag = true ;
	        }else{
	            lastX = ev.getX() ;
	        }            
	        break;
	    }
	    return flag ;
	}
}
