/*
 * Forwards a top-menu tab choice to the same selectPage call that the pager listener makes.
 */
package com.talravo.lightapp.ui.subject;

import com.talravo.lightapp.ui.widget.TopMenuView;

class TabSelectListener implements TopMenuView.OnTopMenuChangedListener {

	final SubjectActivity activity;

	TabSelectListener(SubjectActivity a) {
		activity = a;
	}

	@Override
	public void onMenuSelected(int position) {
		activity.selectPage(position);
	}
}
