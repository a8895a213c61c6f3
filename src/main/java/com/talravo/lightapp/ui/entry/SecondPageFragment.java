/*
 * Shows the guide's second page, inflating its layout once and reusing that view each time the
 * pager asks the fragment for its view again.
 */
package com.talravo.lightapp.ui.entry;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talravo.lightapp.R;

public class SecondPageFragment extends Fragment {

	private View fragmentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(fragmentView == null){
			// Inflated without attaching, because the pager adds the returned view to the
			// container itself.
			fragmentView = inflater.inflate(R.layout.fragment_fragment_two, container, false);
		}
		
		// A view can have only one parent, so the cached view is detached from its earlier
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) fragmentView.getParent();
		 if(parent!=null){
	            parent.removeView(fragmentView);
	    }
		return fragmentView;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}	


}
