/*
 * Loads each menu view's items in turn on a background thread, pausing 500 ms between views; an
 * interrupt is printed and the loop continues.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.ui.widget.SubcategoryView;

class WidgetRefreshThread extends Thread
{
	final GiftCategoryFragment owner;

	WidgetRefreshThread(GiftCategoryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for(SubcategoryView subview: owner.menuViews){
    		subview.loadItems();
    		try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
	}
}
