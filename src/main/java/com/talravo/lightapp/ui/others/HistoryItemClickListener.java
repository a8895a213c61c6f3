package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.TextView;

class HistoryItemClickListener implements View.OnClickListener
{
    final SearchHistoryFragment fragment;

    HistoryItemClickListener(SearchHistoryFragment searchHistoryFragment){
        fragment= searchHistoryFragment;
    }

	@Override
	public void onClick(View view) {
		// The clicked view itself must be a TextView, and fragment.getActivity() must be a SearchActivity.
		TextView itemTitle = (TextView)view;
		((SearchActivity)fragment.getActivity()).performSearch( itemTitle.getText().toString());
	}
}
