/*
 * Replays a search-history row by passing its text to SearchActivity's setKeyword and then to
 * performSearch.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class HistoryLinkClickListener implements View.OnClickListener
{
    final SearchHistoryFragment fragment;

    HistoryLinkClickListener(SearchHistoryFragment searchHistoryFragment){
        fragment= searchHistoryFragment;
    }

	@Override
	public void onClick(View view) {
		LinearLayout linkView = (LinearLayout)view;
        // The clicked view must be a LinearLayout whose first child is the title TextView, and the
        // host activity must be a SearchActivity.
        TextView itemTitle = (TextView) linkView.getChildAt(0);
        ((SearchActivity)fragment.getActivity()).setKeyword(itemTitle.getText().toString());
        ((SearchActivity) fragment.getActivity()).performSearch(itemTitle.getText().toString());
	}
}
