/*
 * Opens LightAppPlayer for a tapped subcategory item, taking the app from the owner's items list
 * by the tapped position.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.ui.player.LightAppPlayer;

import java.io.Serializable;

class SubcategoryItemClickListener implements AdapterView.OnItemClickListener {
	final SubcategoryView owner;

	SubcategoryItemClickListener(SubcategoryView view) {
		owner = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(owner.getContext(), LightAppPlayer.class);
		// The cast throws ClassCastException unless the LightApp instance is Serializable.
		intent.putExtra("app",
				(Serializable) owner.items.get(position));
		owner.getContext().startActivity(intent);
	}
}
