/*
 * Listener bound to a CloudDeskFragment; onComplete takes the toast's context from the fragment's
 * activity, so it relies on the fragment still being attached.
 */
package com.talravo.lightapp.ui.index;

import android.widget.Toast;

import com.talravo.lightapp.util.Listener;

class DesktopAddCallback implements Listener {
	final CloudDeskFragment fragment;

	DesktopAddCallback(CloudDeskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
		// Shows a short toast confirming the shortcut once it is created.
		Toast.makeText(fragment.getActivity(), "创建成功", Toast.LENGTH_SHORT).show();
	}
}
