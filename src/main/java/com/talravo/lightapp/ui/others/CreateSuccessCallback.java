/*
 * When the listened-for operation completes, shows a short success toast with the owning
 * fragment's activity as context.
 */
package com.talravo.lightapp.ui.others;

import android.widget.Toast;

import com.talravo.lightapp.util.Listener;

class CreateSuccessCallback implements Listener
{
	final GiftCategoryFragment owner;

	CreateSuccessCallback(GiftCategoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		Toast.makeText(owner.getActivity(), "创建成功", Toast.LENGTH_SHORT).show();
	}
}
