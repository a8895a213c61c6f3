/*
 * Handles a tap on a row's action button by storing the tapped view on the adapter and posting a
 * what-1 message to the adapter's handler, which means the action runs later rather than inside
 * the click.
 */
package com.talravo.lightapp.ui.subject;

import android.os.Message;
import android.view.View;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.LightApp;

class AddClickListener implements View.OnClickListener {
	final SearchResultFragment.SearchResultAdapter adapter;
	final LightApp app;

	AddClickListener(SearchResultFragment.SearchResultAdapter searchResultAdapter, LightApp lightApp) {
		adapter = searchResultAdapter;
		app = lightApp;
	}

	@Override
	public void onClick(View view) {
		adapter.lastClickedView = view;
		if (adapter.handler != null) {
			int position = (Integer) view.getTag();
			// arg1 holds the row position read from the button's tag, and obj is set to the app
			// only when the tapped view is the add button.
			Message msg = Message.obtain(adapter.handler, 1, position, 0);
			if (view.getId() == R.id.lightapp_add) {
				msg.what = 1;
				msg.obj = app;
			}
			msg.sendToTarget();
		}
	}
}
