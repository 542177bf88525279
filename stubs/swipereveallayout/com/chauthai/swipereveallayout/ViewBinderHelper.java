// Stands in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout): keeps each row's open state by id across recycling.
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private static final String KEY_OPENED = "ViewBinderHelper.opened";

    private final Set<String> openedIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    /** When true, opening one layout closes the others. */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Ties a (possibly recycled) layout to the item id and shows that item's saved state. */
    public void bind(final SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = null;
        if (openedIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateListener = opened -> {
            if (opened) {
                if (openOnlyOne) {
                    for (String other : new ArrayList<>(openedIds)) {
                        SwipeRevealLayout otherLayout = layouts.get(other);
                        if (otherLayout != null) {
                            otherLayout.close(true);
                        }
                    }
                    openedIds.clear();
                }
                openedIds.add(id);
            } else {
                openedIds.remove(id);
            }
        };
    }

    public void saveStates(Bundle outState) {
        outState.putStringArrayList(KEY_OPENED, new ArrayList<>(openedIds));
    }

    public void restoreStates(Bundle inState) {
        ArrayList<String> ids = inState.getStringArrayList(KEY_OPENED);
        if (ids != null) {
            openedIds.clear();
            openedIds.addAll(ids);
        }
    }
}
