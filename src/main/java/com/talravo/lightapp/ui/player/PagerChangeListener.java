package com.talravo.lightapp.ui.player;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.talravo.lightapp.bean.LightAppTaskObject;
import com.talravo.lightapp.util.AppIdRegistry;
import com.talravo.lightapp.util.CommonUtils;

/**
 * Watches the player's pager. It handles edge toasts, the bottom-third hint view, recommendation
 * task records and which page's toast shows.
 */
class PagerChangeListener implements ViewPager.OnPageChangeListener {
    private int lastPosition;
    final LightAppPlayer player;
    private int dragState;

    PagerChangeListener(LightAppPlayer player) {
        this.player = player;
        // Never changed here, so the hint popup is dismissed on every selection except page 0.
        lastPosition = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {

        //当前页是第一页,并且滑动距离为0,再次滑动则弹Toast
        //当前页占最后一页,并且滑动距离为0,再次滑动则弹Toast
        if (player.playerViewPager.getScrollable()) {
            if (player.playerFragments.size() > 1) {
                // A toast shows only when dragState is 1 while resting exactly on the first or
                // last page (offset 0). With a single page nothing is shown.
                if (position == 0) {
                    if (positionOffset == 0) {
                        if (dragState == 1) {
                            player.showToast(player, "已经是第一页了",2000);
                        }
                    }
                } else if (position == player.playerFragments.size() - 1) {
                    if (positionOffset == 0) {
                        if (dragState == 1) {
                            player.showToast(player, "已经是最后一页了",2000);
                        }
                    }
                }
            }

            // Resized to the bottom third on every callback, e.g. 1920 px screen / 3 = 640 px. It
            // is visible only while the offset is non-zero.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.hintScrollTouchView.getLayoutParams();
            int windowHeight = AppIdRegistry.getScreenHeight(player);
            int thirdWindowHeight = windowHeight/3;
            params.height = thirdWindowHeight;
            params.gravity = Gravity.BOTTOM;
            player.hintScrollTouchView.setLayoutParams(params);

            if (positionOffset != 0) {
                player.hintScrollTouchView.setVisibility(View.VISIBLE);
            } else {
                player.hintScrollTouchView.setVisibility(View.GONE);
            }
        }

        // Any non-zero offset hides the hint container, even when scrolling is locked.
        if (positionOffset != 0 && player.hintPopContainer != null) {
            player.hintPopContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        player.resetScrollState();
        if (player.playerViewPager.getScrollable()) {
            // Cleared on the first arrival at page 1 when there is more than one page.
            if (position == 1 && player.hasRecommendData) {
                if (player.playerFragments.size() > 1) {
                    player.hasRecommendData = false;
                }
            }

            // Leaving a page records it as a task with recommendGroup, then adds the new page's
            // app.
            if (player.recommendIndex != position) {
                PlayerFragment curFrag = player.playerFragments.get(position);
                LightAppTaskObject task = new LightAppTaskObject();
                task.group = player.recommendGroup;
                task.lightApp = player.playerFragments.get(player.recommendIndex).getApp();

                player.taskStack.addTask(task);
                player.taskStack.addApp(curFrag.getApp());
            }
            // The new page gets selected=false, which fades its toast after 700 ms. The page left
            // gets selected=true, which shows its toast after 300 ms.
            if (player.playerFragments != null) {
                player.playerFragments.get(position).setSelected(false);
                player.playerFragments.get(position).showCommandToast();
                player.playerFragments.get(player.recommendIndex).setSelected(true);
                player.playerFragments.get(player.recommendIndex).showCommandToast();
            }

            // Updated last, because the records above need the previous page.
            player.recommendIndex = position;

        }

        if (position != lastPosition) {
            if (player.hintPopup != null) {
                player.hintPopup.dismiss();
            }
        }
        com.c.a.b_2.a(player, "slide_recommend");
    }

    /**
     * Stores every state and reports "recommend_slider" on each change.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        dragState = state;
        CommonUtils.reportEvent(player, "recommend_slider");
    }

}
