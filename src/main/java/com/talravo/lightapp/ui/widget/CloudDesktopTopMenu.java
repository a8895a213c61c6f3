/*
 * Two-item top menu whose highlight follows a horizontal offset. selectByOffset picks item 0 for
 * offsets in the left half of the display and item 1 for the right half. applySelection then marks
 * that item's text selected and gives its container the menu background. selectedIndex remembers
 * the current choice so views change only when it does, and -1 means nothing is highlighted, as
 * after resetSelection.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravo.lightapp.R;

public class CloudDesktopTopMenu
  extends LinearLayout
{
  private int selectedIndex = -1;
  private RelativeLayout secondMenuContainer;
  private RelativeLayout firstMenuContainer;
  private TextView firstMenuText;
  private TextView secondMenuText;
  /**
   * Half the default display width in pixels, computed once at construction; a 1080 px display
   * gives 540.
   */
  private int halfWidth;

  public CloudDesktopTopMenu(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
    halfWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2;
  }

  private void initViews()
  {
    inflate(getContext(), R.layout.clouddesktop_title_menu, this);
    firstMenuText = ((TextView)findViewById(R.id.clouddesktop_menu_2));
    secondMenuText = ((TextView)findViewById(R.id.clouddesktop_menu_3));
    firstMenuContainer = ((RelativeLayout)findViewById(R.id.cloud_desktop_top_menu_container_2));
    secondMenuContainer = ((RelativeLayout)findViewById(R.id.cloud_desktop_top_menu_container_3));
  }

  /**
   * Because selectedIndex starts at -1, the first call always applies a selection.
   */
  public void selectByOffset(float offset)
  {
    int newSelectedIndex = indexForOffset(offset);
    if (newSelectedIndex != selectedIndex)
    {
      applySelection(newSelectedIndex);
      selectedIndex = newSelectedIndex;
    }
  }

  /**
   * The midpoint belongs to item 1: with halfWidth 540, offset 539.9 gives 0 and 540 gives 1.
   */
  private int indexForOffset(float offset)
  {
    return offset < halfWidth ? 0 : 1;
  }

  /**
   * -1 while nothing is highlighted.
   */
  public int getCurrentMenuSelectedIndex()
  {
    return selectedIndex;
  }

  public void setTurnAppState(int state)
  {
    // state is ignored; any state clears the selection.
    resetSelection();
  }

  public void resetSelection()
  {
    selectedIndex = -1;
    applySelection(-1);
  }

  /**
   * Indexes other than 0, 1 and -1 change nothing.
   */
  private void applySelection(int index)
  {
    if (index == 0)
    {
      firstMenuText.setSelected(true);
      secondMenuText.setSelected(false);
      firstMenuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_desktop_top_menu_bg));
      secondMenuContainer.setBackgroundDrawable(null);
    }
    else if (index == 1)
    {
      firstMenuText.setSelected(false);
      secondMenuText.setSelected(true);
      secondMenuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloud_desktop_top_menu_bg));
      firstMenuContainer.setBackgroundDrawable(null);
    }
    else if (index == -1)
    {
      firstMenuText.setSelected(false);
      secondMenuText.setSelected(false);
      firstMenuContainer.setBackgroundDrawable(null);
      secondMenuContainer.setBackgroundDrawable(null);
    }
  }
}
