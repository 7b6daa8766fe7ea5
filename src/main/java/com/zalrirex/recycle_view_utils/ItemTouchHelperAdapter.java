package com.zalrirex.recycle_view_utils;

/**
 * An adapter whose rows can be moved and swiped away by {@link EditItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
