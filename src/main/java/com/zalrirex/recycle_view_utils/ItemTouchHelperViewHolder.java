package com.zalrirex.recycle_view_utils;

/**
 * A row that shows when it is being dragged or swiped.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
