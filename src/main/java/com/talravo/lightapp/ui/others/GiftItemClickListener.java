/*
 * Forwards grid taps by position to GiftCategoryFragment.handleItemTap, where the last position
 * opens the subject list and the others launch the item's app.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.AdapterView;

class GiftItemClickListener implements AdapterView.OnItemClickListener{

    final GiftCategoryFragment owner;

    GiftItemClickListener(GiftCategoryFragment owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.handleItemTap(position);
    }
}
