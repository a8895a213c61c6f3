/*
 * Sorts cloud desktop items by ascending position for DbAccess.computeNextPosition; the raw
 * Comparator casts both arguments to CloudDesktopItem.
 */
package com.talravo.lightapp.data.db;

import com.talravo.lightapp.bean.CloudDesktopItem;

import java.util.Comparator;

final class PositionComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePosition((CloudDesktopItem) lhs, (CloudDesktopItem) rhs);
    }

    /**
     * CloudDesktopItem 按照Position从小到大排序
     */
    public int comparePosition(CloudDesktopItem lhs, CloudDesktopItem rhs) {
        return lhs.position - rhs.position;
    }
}
