/*
 * A ListView that, on each touch-down, may ask its parent not to intercept the gesture; other
 * touch actions pass through unchanged.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BaseListView extends ListView
{

  private boolean canMove = false;

  public BaseListView(Context context)
  {
    super(context);
  }

  public BaseListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public BaseListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * With canMove false, the default, every down asks the parent not to intercept. With canMove
   * true only a down whose raw screen x exceeds 100 px does, so a down at x 60 leaves the parent
   * free while one at x 150 does not.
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
