package com.talravo.lightapp.ui.widget;

import android.view.View;

/**
 * Selects the tapped title (its tag is the index) and tells the listener, if one is set.
 */
class TopMenuItemClickListener implements View.OnClickListener {
	final TopMenuView menu;

	TopMenuItemClickListener(TopMenuView menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		menu.setSelected(position);
		if (menu.listener != null) {
			menu.listener.onMenuSelected(position);
		}
	}
}
