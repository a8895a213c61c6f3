/*
 * Drives the check page's percent counter and wraps up the scan when it reaches 100. It reposts
 * itself every 110 ms, so 100 ticks take about 11 s. The final run sums the sizes of cloud-matched
 * apps, ends the icon animators and counts the matches. It then either sends 888 to go straight to
 * the result screen or shows CheckEnterFragment with a Bundle of results. The counts depend on
 * CheckPageHandler's 103 case having set cloudItems and isHaveCloud; with no reply yet they come
 * out zero.
 */
package com.talravo.lightapp.ui.others;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.bean.InstalledApps;

import java.net.URLEncoder;
import java.util.Iterator;

class ScanProgressRunnable implements Runnable {
    final CheckPageActivity activity;

    ScanProgressRunnable(CheckPageActivity checkPageActivity) {
        this.activity = checkPageActivity;
    }

    @Override
    public void run() {
        // The run that finds scrollCount at 100 does not repost, which ends the loop.
        if (activity.scrollCount < 100) {
            activity.uiHandler.postDelayed(this, 110);
            activity.scrollCount++;
        } else {
            int j = activity.installedApps.size();
            for (int k = 0; k < j; k++) {
                InstalledApps installedApps = activity.installedApps.get(k);
                // progress is added to rather than assigned, so it must hold zero before this sum.
                if (installedApps.isHaveCloud()) {
                    //统计有云拖拽应用的大小
                    activity.progress += installedApps.getAppSize();
                }
            }
            //提前停止所有动画
            Iterator<ValueAnimator> iterator = activity.animators.iterator();
            while (iterator.hasNext()) {
                ValueAnimator animator = iterator.next();
                // end() jumps each animator to its final values and stops it, even with infinite
                // repeat.
                animator.end();
            }
            activity.soundcloudImage.setVisibility(View.INVISIBLE);
            activity.forrstImage.setVisibility(View.INVISIBLE);
            activity.twitterImage.setVisibility(View.INVISIBLE);
            activity.blogImage.setVisibility(View.INVISIBLE);
            activity.kickstarterImage.setVisibility(View.INVISIBLE);
            activity.rotateAnim.cancel();


            // The fragment is created once and reused; setHost gives it the activity so its enter
            // button can close this page.
            if (activity.networkChecker == null) {
                activity.networkChecker = new CheckEnterFragment();
                activity.networkChecker.setHost((CheckEnterFragment.PageHost) activity);
            }
            Bundle bundle = new Bundle();
            //有云拖拽侠的应用数目信息
            int num = 0;
            // With no server reply, cloudNum is 0 and num stays 0, which routes to 888 below.
            // Otherwise num counts the apps flagged isHaveCloud.
            if (activity.cloudItems == null) {
                bundle.putInt("cloudNum", 0);
            } else {
                for (InstalledApps apps : activity.installedApps) {
                    if (apps.isHaveCloud) {
                        num++;
                    }
                }
                bundle.putInt("cloudNum", num);
                // An empty server list triggers cached request 14 with "0" URL-encoded twice,
                // which is still "0". CheckPageHandler stores the LightApp list that comes back.
                if (activity.cloudItems.size() == 0) {
                    String temp = null;
                    try {
                        temp = URLEncoder.encode(URLEncoder.encode("0", "UTF-8"), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiRequest.requestCached(activity, 14, activity.handler, true,
                            new Object[]{temp});
                }
            }
            bundle.putInt("allNum", activity.installedApps.size());
            bundle.putDouble("appSize", activity.progress);
            bundle.putInt("from", activity.fromSource);
            //当没有云拖拽侠应用，直接跳入结束页面
            if (num == 0) {
                // arg1 carries num, which is 0 on this path.
                Message message = new Message();
                message.what = 888;
                message.arg1 = num;
                activity.handler.sendMessage(message);
            } else {
                // j equals installedApps.size(), so the tiers reduce to app count alone. Under 7
                // hides blue, 7 to 15 hides blue and green, and 16 or more hides all three. The
                // outer test fails only with zero apps.
                if (j != 0 || activity.installedApps.size() >= 4) {
                    if ((activity.installedApps.size() < 12) && (j < 7)) {
                        activity.blueView.setVisibility(View.INVISIBLE);
                    } else if (activity.installedApps.size() < 30 && j < 16) {
                        activity.blueView.setVisibility(View.INVISIBLE);
                        activity.greenView.setVisibility(View.INVISIBLE);
                    } else if (activity.installedApps.size() >= 30 || j >= 16) {
                        activity.blueView.setVisibility(View.INVISIBLE);
                        activity.greenView.setVisibility(View.INVISIBLE);
                        activity.yellowView.setVisibility(View.INVISIBLE);
                    }
                }
                try {
                    activity.networkChecker.setArguments(bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // commitAllowingStateLoss lets the replace go through even after state is saved;
                // the isFinishing check skips it while the activity is closing.
                android.support.v4.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.check_relative, activity.networkChecker);
                if (!activity.isFinishing()) {
                    transaction.commitAllowingStateLoss();
                }
                if (activity.centerTextLayout.getVisibility() == View.VISIBLE) {
                    activity.centerTextLayout.setVisibility(View.INVISIBLE);
                }
                if (activity.logoView.getVisibility() == View.VISIBLE) {
                    activity.logoView.setVisibility(View.INVISIBLE);
                }
                //翻页完成时，切换扫描的文字为可以节省大小
                if ((activity.pageCount + 1) == activity.installedApps.size()) {
                    activity.scanning = true;
                    activity.nowText.setText("有 " + num + " 款软件可以到云端修仙，节省" + (int) activity.progress + "MB");
                }
            }
        }
        // Runs on every tick, including the final one, so the label ends at 100%.
        activity.numProgressText.setText(activity.scrollCount + "%");
    }
}
