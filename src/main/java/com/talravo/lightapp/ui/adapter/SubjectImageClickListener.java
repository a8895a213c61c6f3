/*
 * Handles taps on subject banner images: when the tapped view is the banner image, it reads the
 * subject id from the view's tag and issues cached API request 17 through the adapter's context
 * and handler.
 */
package com.talravo.lightapp.ui.adapter;

import android.view.View;

import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;

class SubjectImageClickListener implements View.OnClickListener {
    final MainFragListAdapter adapter;
    SubjectImageClickListener(MainFragListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.catgory_card_subject_img) {
            String subjectId = (String) v.getTag();
            ApiRequest.requestCached(adapter.context, 17, adapter.handler, false, new Object[]{subjectId});
        }
    }
}
