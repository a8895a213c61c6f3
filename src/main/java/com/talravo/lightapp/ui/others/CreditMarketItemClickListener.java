/*
 * Item-click listener for the credit market grid that keeps the owning activity; onItemClick
 * returns without acting on any position.
 */
package com.talravo.lightapp.ui.others;

import android.view.View;
import android.widget.AdapterView;

class CreditMarketItemClickListener implements AdapterView.OnItemClickListener {

    final CreditMarketActivity activity;

    CreditMarketItemClickListener(CreditMarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
