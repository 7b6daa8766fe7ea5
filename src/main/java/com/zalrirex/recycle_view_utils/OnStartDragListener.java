package com.zalrirex.recycle_view_utils;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * Called when a row asks to be dragged.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
