/*
 * LightAppCallback that SubcategoryView passes to bindApp when a drag starts; its onAppSelected
 * body is empty.
 */
package com.talravo.lightapp.ui.widget;

import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.ui.others.LightAppCallback;

class DragItemCallback implements LightAppCallback {
	final SubcategoryView owner;

	DragItemCallback(SubcategoryView view) {
		this.owner = view;
	}
	@Override
	public void onAppSelected(LightApp arg) {

	}

}
