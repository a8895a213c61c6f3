/*
 * Sorts desktop items by their stored position, ascending, so the gift page grid shows them in
 * saved order; compare casts both arguments to CloudDesktopItem.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.bean.CloudDesktopItem;

import java.util.Comparator;

class CloudDesktopItemComparator implements Comparator {

    final GiftCategoryFragment owner;

    CloudDesktopItemComparator(GiftCategoryFragment owner){
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePosition((CloudDesktopItem)lhs, (CloudDesktopItem) rhs);
    }

    public int comparePosition(CloudDesktopItem lApp,CloudDesktopItem rApp) {
        // Positions 2 and 5 give -3, so the item at 2 sorts first.
        return  lApp.position - rApp.position;
    }
}
