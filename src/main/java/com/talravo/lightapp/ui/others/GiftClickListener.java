/*
 * Handles GiftActivity's search and column buttons. Search opens SearchActivity with an empty word
 * list. The column button toggles on the category manager's visibility. When the manager is gone,
 * the pager is hidden and the manager is shown and refreshed. Otherwise the manager saves, the
 * categories are refreshed and the pager is shown again, while the manager's own visibility is
 * left unchanged here.
 */
package com.talravo.lightapp.ui.others;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class GiftClickListener implements View.OnClickListener{

    final GiftActivity activity;

    GiftClickListener(GiftActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.searchButton)) {
            Intent intent = new Intent(activity, SearchActivity.class);
            ArrayList<String> wordlist = new ArrayList<String>();
            intent.putExtra("wordlist", wordlist);
            activity.startActivity(intent);
        } else if(v.equals(activity.columnButton)){
            if (activity.categoryManager.getVisibility() == View.GONE) {
                activity.pager.setVisibility(View.GONE);
                activity.categoryManager.setVisibility(View.VISIBLE);
                activity.categoryManager.refresh();
            } else {
                activity.categoryManager.save();
                activity.refreshCategories();
                activity.pager.setVisibility(View.VISIBLE);
            }

        }
    }


}
