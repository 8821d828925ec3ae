/*
 * Orders Sport objects by ascending display order. Any pair in which either object is not a Sport
 * compares as equal, so mixed items keep their relative order in a stable sort.
 */
package com.zenvalia.android.util;

import com.zenvalia.android.models.sports.Sport;

import java.util.Comparator;

public class ItemComparator implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {

        int compare = 0;

        if (lhs instanceof Sport && rhs instanceof Sport) { // basic check

            // Sort based on display order
            int disp1 = ((Sport) lhs).getmDisplayOrder();
            int disp2 = ((Sport) rhs).getmDisplayOrder();

            // Display orders 2 and 5 give a negative result, so 2 sorts first. Equal orders give
            // 0.
            compare = ((Integer) disp1).compareTo(disp2);

        }

        return compare;

    }
}
