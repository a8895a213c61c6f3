/*
 * Clear-button handler for the search screen that empties the input, drops subject results, shows
 * the result fragment and reopens the keyboard.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;

import com.talravo.lightapp.R;

class ClearSearchClickListener implements View.OnClickListener
{
	final SearchTextWatcher parent;
	
	ClearSearchClickListener(SearchTextWatcher parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.hotSearchEdit.setText("");
        // subjectFragment may be null, so its results are cleared only when it exists.
        if (parent.activity.subjectFragment != null) {
        	parent.activity.subjectFragment.clearResults();
        }
        parent.activity.getSupportFragmentManager().beginTransaction()
			.replace(R.id.content, parent.activity.resultFragment).commit();
        SearchActivity.ShowKeyboard(parent.activity.hotSearchEdit);
	}
}
