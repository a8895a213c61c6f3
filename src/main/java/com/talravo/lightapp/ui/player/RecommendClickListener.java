package com.talravo.lightapp.ui.player;

import android.os.Message;

import com.talravo.lightapp.ui.widget.RecomCorrelationView;

/**
 * Accepts positions 0 through the list size inclusive. With 3 recommendations, position 3 passes
 * and 4 is dropped. Accepted ones post what=966 after 200 ms.
 */
class RecommendClickListener implements RecomCorrelationView.RecommendSelectListener {
    final LightAppPlayer player;

    RecommendClickListener(LightAppPlayer player) {
        this.player = player;
    }

    @Override
    public void onRecommendSelected(int position) {
        if (position < player.recommendData.recommendLightAp.size() + 1) {
            Message message = new Message();
            message.what = 966;
            message.arg1 = position;
            player.configHandler.sendMessageDelayed(message, 200);
            player.playerViewPager.setIsDotSelected(true);
        }
    }
}
