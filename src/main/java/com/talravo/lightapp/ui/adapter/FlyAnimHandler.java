/*
 * Runs MainFragListAdapter actions on this handler's Looper, chosen by msg.what. Codes 1 and 2
 * pass a position in arg1, 17 passes msg.obj, and 998 carries a FlyMode whose icon copy is sized,
 * filled and animated. Other codes are ignored.
 */
package com.talravo.lightapp.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravo.lightapp.bean.FlyMode;
import com.talravo.lightapp.ui.widget.RoundedImageView;
import com.talravo.lightapp.util.ViewAnimUtils;

/**
 * 处理添加、打开应用及飞行动画的handler
 *
 */
class FlyAnimHandler extends Handler {
    final MainFragListAdapter host;

    FlyAnimHandler(MainFragListAdapter adapter) {
        host = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 收藏轻应用
                host.addOrOpenApp(msg.arg1);
                break;
            }
            case 2: {
                // 直接打开应用
                host.openLightApp(msg.arg1);
                break;
            }
            case 17: {


                host.openSubjectColumn(msg.obj);
                break;
            }
            case 998: {
                // 动画视图从起点移动到终点
                FlyMode fm = (FlyMode) msg.obj;

                RoundedImageView moveView = fm.roundedImageView;
                // The copy is added to the container first so that it has layout params. The cast
                // below needs them to be FrameLayout.LayoutParams.
                fm.moveView.addView(moveView);
                ImageView parentView = fm.imageView;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) moveView.getLayoutParams();
                // The copy takes the source icon's current width, height and drawable, so it
                // matches that icon as it starts moving.
                params.width = parentView.getWidth();
                params.height = parentView.getHeight();

                moveView.setLayoutParams(params);
                moveView.setImageDrawable(parentView.getDrawable());
                // Moves the copy from the FlyMode start point to its end point.
                ViewAnimUtils.playEntryAnimation(moveView, fm.startX, fm.startY, fm.endX, fm.endY);
                break;
            }
            default:
                break;
        }

    }
}
