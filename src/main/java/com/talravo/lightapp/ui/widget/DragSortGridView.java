/*
 * Grid that animates items into a new order during a drag. enableDragSort installs a long-click
 * listener and a drag listener. moveItem slides each item between two positions one slot along and
 * lays the start item into the end slot, with PositionMap translating positions into current child
 * order. Each slide is a TranslateAnimation whose ReorderAnimationListener lays the view at its
 * target when the animation ends. Unless scrollerStyle is set, the grid measures itself tall
 * enough for all rows.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

public class DragSortGridView
  	extends GridView
{
  private static final SparseArray<String> cache = null;
  private int ignorePosition = 1;
  protected AdapterView.OnItemLongClickListener longClickListener = new DragLongClickListener(this);
  protected int dragPosition;
  protected boolean animating = false;
  /**
   * Must be assigned before moveItem or getViewAtPosition runs, since both read positions through
   * it.
   */
  protected PositionMap positions;
  int dropIndex;
  Animation animation;
  protected OnReorderingListener reorderListener;
  private View.OnDragListener dragListener = new DragListener(this);
  private boolean scrollerStyle = false;

  public DragSortGridView(Context context)
  {
    this(context, null);
  }

  public DragSortGridView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public DragSortGridView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setIgnorePosition(int position)
  {
    this.ignorePosition = position;
  }

  public void enableDragSort()
  {
    setOnItemLongClickListener(this.longClickListener);
    setOnDragListener(this.dragListener);
  }

  /**
   * Removes both listeners that enableDragSort installs.
   */
  public void disableDragSort()
  {
    setOnItemLongClickListener(null);
    setOnDragListener(null);
  }

  public void setOnReorderingListener(OnReorderingListener listener)
  {
    this.reorderListener = listener;
  }

  /**
   * Moving back, say from 5 to 2, slides the items at 2, 3 and 4 into the slots of 3, 4 and 5.
   * Moving forward, say from 1 to 4, slides 4, 3 and 2 into 3, 2 and 1. Either way the start view
   * is laid out at once in the end view's bounds, captured before any slide starts. Equal indexes
   * do nothing.
   */
  protected void moveItem(int startIndex, int endIndex)
  {
    if (startIndex != endIndex)
    {
      View startView = getViewAtPosition(startIndex);
      View endView = getViewAtPosition(endIndex);
      Rect bounds = new Rect();
      if (endIndex < startIndex)
      {
    	storeBounds(endView, bounds);
        for (int i = endIndex;i < startIndex;i++)       	
          animateSwap(i, i + 1);
        startView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
      }
      else
      {
    	storeBounds(endView, bounds);
        for (int idx = endIndex;idx > startIndex;idx--)   
          animateSwap(idx, idx - 1);
        startView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
      }
      
    }
  }

  /**
   * The offset is the difference between the two views' current top-left corners, so the view
   * glides onto its neighbour over 150 ms. Fill before and after hold the moved look until
   * onAnimationEnd lays the view out. The target corner is read from toView now, not when the
   * animation ends.
   */
  private void animateSwap(int from, int to)
  {
    View fromView = getViewAtPosition(from);
    View toView = getViewAtPosition(to);
    Rect fromBounds = new Rect();
    storeBounds(fromView, fromBounds);
    Rect toBounds = new Rect();
    storeBounds(toView, toBounds);
    Animation animation = new TranslateAnimation(0.0F, toBounds.left - fromBounds.left, 0.0F, toBounds.top - fromBounds.top);
    animation.setDuration(150L);
    animation.setFillEnabled(true);
    animation.setFillBefore(true);
    animation.setFillAfter(true);
    animation.setAnimationListener(new ReorderAnimationListener(fromView, toView.getLeft(), toView.getTop()));
    fromView.startAnimation(animation);
  }

  private void storeBounds(View view, Rect bounds)
  {
    bounds.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
  }

  /**
   * Maps a logical position through positions, then subtracts the first visible position to get a
   * child index; getChildAt returns null when that item is off screen.
   */
  final View getViewAtPosition(int position)
  {
    return getChildAt(this.positions.getPosition(position) - getFirstVisiblePosition());
  }

  /**
   * With scrollerStyle true the grid keeps the height its parent allows and scrolls itself. The
   * flag is read only here, so a change takes effect at the next measure pass.
   */
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if (this.scrollerStyle)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // unbounded height so the grid shows all its rows
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }

  public void setScrollerStyle(boolean scrollerStyle)
  {
    this.scrollerStyle = scrollerStyle;
  }

  public static abstract interface OnReorderingListener
  {
    public abstract boolean canDrag(int position);

    public abstract void onDragStart(int position);

    public abstract void onSwapped(int from, int to);

    public abstract void onDragEnd(int position);

    public abstract void onReordered(int from, int to);
  }

  /**
   * Starts as the identity, so slot i holds i; only movePosition changes it, and it keeps the
   * array a permutation of 0 to size-1.
   */
  class PositionMap
  {
    private int[] positions;

    public PositionMap(int size)
    {
      
      this.positions = new int[size];
      for (int idx = 0; idx < size; idx++)
        this.positions[idx] = idx;
    }

    public int getPosition(int pos)
    {
      return this.positions[pos];
    }

    /**
     * Acts like removing the entry at from and reinserting it at to. From [0,1,2,3,4],
     * movePosition(1, 3) saves 1, shifts 2 and 3 left and stores 1 at index 3, giving [0,2,3,1,4];
     * movePosition(3, 1) then restores the start. Both indexes must lie within the array.
     */
    public void movePosition(int from, int to)
    {
      if (from != to)
      {
        if (from < to)
        {
          int moved = this.positions[from];
          for (int i = from;i < to;i++)
            this.positions[i] = this.positions[(i + 1)];
          
          this.positions[to] = moved;
        }
        else
        {
          int moved = this.positions[from];
          for (int i = from;i > to;i--)
            this.positions[i] = this.positions[(i - 1)];
          
          this.positions[to] = moved;
        }
      }
      
    }

    /**
     * Linear search for the slot holding pos; -1 when no slot does.
     */
    public int indexOf(int pos)
    {
      int found = -1;
      for (int slot = 0;slot < this.positions.length;slot++)
        if (pos == this.positions[slot])
        {
          found = slot;
          break;
        }
      
      return found;
    }

    /**
     * Each entry is followed by a comma, so an identity map of size 3 prints [0,1,2,].
     */
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("[");
      for (int i : this.positions)
        builder.append(Integer.toString(i)).append(",");
      
      return builder.append("]").toString();
    }
  }
  

  private class ReorderAnimationListener
  	implements Animation.AnimationListener
  {
    private int targetLeft;
    private int targetTop;
    private View animatedView;

    public ReorderAnimationListener(View view, int left, int top)
    {
      this.animatedView = view;
      this.targetLeft = left;
      this.targetTop = top;
    }

    /**
     * The layout keeps the view's size and moves its corner to the target. Clearing the animation
     * then removes the filled-after translation, which would otherwise shift the view a second
     * time past its new position.
     */
    public void onAnimationEnd(Animation animation)
    {
      this.animatedView.layout(this.targetLeft, this.targetTop, this.targetLeft + this.animatedView.getWidth(), this.targetTop + this.animatedView.getHeight());
      this.animatedView.clearAnimation();
      DragSortGridView.this.animating = false;
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
  }
}
