package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class BaseListView extends ListView
{

  private boolean canMove = false;

  public BaseListView(Context paramContext)
  {
    super(paramContext);
  }

  public BaseListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public BaseListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * On a down event, asks the parent not to intercept the gesture. This always happens when
   * canMove is false; when it is true, only if the touch starts more than 100 px from the screen's
   * left edge.
   */
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    // getAction is not masked, so pointer events land here and pass straight through.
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
