/*
 * Opens the player for a tapped app in a CategoryCardView grid, sending the app and a play_from
 * value of "Guess" to LightAppPlayer through the card's context.
 */
package com.talravo.lightapp.ui.widget;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.player.LightAppPlayer;

class CardItemClickListener implements AdapterView.OnItemClickListener{
	final CategoryCardView cardView;

	CardItemClickListener(CategoryCardView cardView) {
		this.cardView =cardView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes displayedApps, the list that setupViews gave to the grid's adapter.
		LightApp app = cardView.displayedApps.get(position);
		Intent intent = new Intent(cardView.context, LightAppPlayer.class);
		intent.putExtra("play_from", "Guess");
		intent.putExtra("app", app);
		cardView.context.startActivity(intent);
	}

}
