package com.talravo.lightapp.ui.others;

import android.os.Handler;
import android.os.Message;

import com.talravo.lightapp.bean.Secondary;
import com.talravo.lightapp.util.ImageUtils;

class SecondaryDataHandler extends Handler {

    SecondaryDataHandler(SecondaryActivity secondaryActivity){
        super();
        this.activity = secondaryActivity;
    }

    final SecondaryActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // what 19 carries a Secondary in obj, and posts 440 to dataHandler. A failed request
            // comes as -9999, which hides the loading indicator as 440 does.
            case 19:
                activity.secondary = (Secondary) msg.obj;
                if (activity.secondary != null) {
                    Message message2 = new Message();
                    message2.what = 440;
                    activity.dataHandler.sendMessage(message2);
                    activity.adapter.setApps(activity.secondary.lightApps);
                    activity.listView.setAdapter(activity.adapter);
                    ImageUtils.display(activity.secondary.imgUrl, activity.bannerImage);
                    activity.scrollView.scrollTo(0, 0);
                    // sid is 1-based: "3" shows slogans[2]. It must be numeric and within the slogans
                    // array, or an exception is thrown.
                    int index = Integer.valueOf(activity.sid) - 1;
                    activity.tips.setText(activity.slogans[index]);
                }
                break;
            case -9999:
            case 440:
                activity.hideLoading();
                break;
        }
        super.handleMessage(msg);
    }

}
