/*
 * Handles the tap on the guide's last page: it stores "1.5.0" under key_frist so later launches
 * skip the guide, then opens MainActivity and finishes the hosting activity.
 */
package com.talravo.lightapp.ui.entry;

import android.content.Intent;
import android.view.View;

import com.talravo.lightapp.data.prefs.AppPrefs;
import com.talravo.lightapp.ui.index.MainActivity;

class EnterClickListener implements View.OnClickListener   {
    final ThirdPageFragment fragment;
	
	EnterClickListener(ThirdPageFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {
		AppPrefs.putString("key_frist", "1.5.0");
	    Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    fragment.startActivity(intent);
	    fragment.getActivity().finish();
	}

}
