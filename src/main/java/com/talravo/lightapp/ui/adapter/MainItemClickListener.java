/*
 * Opens the player for a tapped main-list item and chooses the extras from the view id.
 */
package com.talravo.lightapp.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.talravo.lightapp.R;
import com.talravo.lightapp.bean.GeneralItem;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.player.LightAppPlayer;

/**
 * Item点击监听器
 *
 */
class MainItemClickListener implements View.OnClickListener {
	final MainFragListAdapter host;

	MainItemClickListener(MainFragListAdapter adapter) {
		host = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_main_frag_video_linear1:
		case R.id.item_main_frag_video_linear2:
		case R.id.item_main_frag_video_linear3:
		case R.id.item_main_frag_video_linear4:
		case R.id.item_main_frag_news_linear:
		case R.id.item_main_frag_images_relative1:
		case R.id.item_main_frag_images_relative2:
		case R.id.item_main_frag_images_relative3:
		case R.id.item_main_frag_images_relative4:
		case R.id.item_main_frag_books_linear:
			// Content views must carry a GeneralItem tag, or this cast throws. The item is sent as
			// "GeneralApp" with "content" as its source.
			GeneralItem generalItem = (GeneralItem) v.getTag();
			Intent intent2 = new Intent(host.context, LightAppPlayer.class);
			intent2.putExtra("play_from", "content");
			intent2.putExtra("GeneralApp", generalItem);
			host.context.startActivity(intent2);
			break;

		case R.id.item_main_frag_app_relative: 
		{
			// The app view must carry a LightApp tag. It is sent as "app" with "Recommend" as its
			// source, the key the history list also uses.
			LightApp app = (LightApp) v.getTag();
			Intent intent = new Intent(host.context, LightAppPlayer.class);
			intent.putExtra("play_from", "Recommend");
			intent.putExtra("app", app);
			host.context.startActivity(intent);
			break;
		}
		
		// Any other id does nothing.
		default:
			break;
		}

	}
}
