/*
 * Shows the guide's final page, inflating a fresh view on each call and wiring its enter button to
 * EnterClickListener, which marks the guide as seen and opens MainActivity.
 */
package com.talravo.lightapp.ui.entry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talravo.lightapp.R;

public class ThirdPageFragment extends Fragment {

	private ImageView enterButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.fragment_fragment_three, container, false);
		enterButton=(ImageView)v.findViewById(R.id.viewpager_three_bottomInto);
		// The listener holds this fragment so it can start MainActivity and finish the hosting
		// activity.
		enterButton.setOnClickListener(new EnterClickListener(this));

		return v;
	}

}
