/*
 * Shows the search box's clear button while the box holds text and hides the button once the text
 * is empty.
 */
package com.talravo.lightapp.ui.others;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every change and attaches a fresh ClearSearchClickListener each time;
		// afterTextChanged runs later and hides the button when the box is empty.
		activity.clearButton.setVisibility(View.VISIBLE);
        activity.clearButton.setOnClickListener(new ClearSearchClickListener(this));
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (activity.hotSearchEdit.length() == 0) {
            activity.clearButton.setVisibility(View.GONE);
        }
	}
}
