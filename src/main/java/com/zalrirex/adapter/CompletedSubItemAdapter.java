/*
 * Shows a list of completed sub-items as rows with struck-through names and ticked check boxes,
 * and reports taps back to the caller through two callbacks. onCreateViewHolder inflates one row
 * layout per holder, onBindViewHolder copies a list entry into it, and the holder keeps that entry
 * so its click handlers can pass it on. A tap on the check box goes to CheckedChangeListner. Taps
 * on the name, the edit icon and the delete icon all go to ItemClickListner with the tapped view,
 * so the caller tells them apart by that view.
 */
package com.zalrirex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrirex.R;
import com.zalrirex.model.SubItemModel;
import com.zalrirex.recycle_view_utils.ItemTouchHelperViewHolder;

import java.util.List;

public class CompletedSubItemAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The only view type. getItemViewType returns it for every position, so this adapter's own
     * types never reach the default branches below.
     */
    private static final int TYPE_ITEM = 0;
    private final LayoutInflater mInflater;
    /**
     * Held by reference, not copied. Positions given to onBindViewHolder index straight into it,
     * so it must match what the adapter was last notified of.
     */
    private List<SubItemModel> mCompletedSubItemList;
    private ItemClickListner itemClickListner;
    private CheckedChangeListner checkedChangeListner;
    /**
     * Holders use it to resolve the grey tint of the delete icon, so the constructor sets it
     * before any holder is created.
     */
    private Context mContext;


    /**
     * Receives the tapped view and the row's entry, because one callback serves several views of a
     * row.
     */
    public interface ItemClickListner {
        void onItemClickComplete(View v, SubItemModel subItemModel);
    }

    public interface CheckedChangeListner {
        void onItemCheckedCompleted(SubItemModel subItemModel);
    }

    public CompletedSubItemAdapter(Context context, List<SubItemModel> completedSubItemList,
                                   ItemClickListner itemClickListner,
                                   CheckedChangeListner checkedChangeListner) {

        this.mCompletedSubItemList = completedSubItemList;
        mInflater = LayoutInflater.from(context);
        this.itemClickListner = itemClickListner;
        this.checkedChangeListner = checkedChangeListner;
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View view = mInflater
                        .inflate(R.layout.row_subitem_checked_todolist, parent, false);
                return new VHItem(view);
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (viewHolder.getItemViewType()) {
            case TYPE_ITEM:
                VHItem holder = (VHItem) viewHolder;
                SubItemModel subItemModel = mCompletedSubItemList.get(position);
                holder.tv_subItem.setText(subItemModel.getSubItemName());
                // This sets the flags to strike-through alone, so any other paint flag the layout
                // gave the text is cleared.
                holder.tv_subItem.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Holders are reused between rows, so the tick is set on every bind. Otherwise a
                // tick the user removed from an earlier row would stay off here.
                holder.cb_subItem.setChecked(true);
                // The click handlers read this field at tap time, so a recycled holder reports the
                // entry it was last bound to.
                holder.setSubItemModel(subItemModel);
                break;
            default:
                break;
        }


    }

    @Override
    public int getItemCount() {
        return mCompletedSubItemList.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class VHItem extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private TextView tv_subItem;
        private CheckBox cb_subItem;
        private ImageView iv_editCheckedItem;
        private ImageView iv_deleteCheckedItem;
        /**
         * Null until the first bind, and replaced on every bind after that.
         */
        private SubItemModel subItemModel;

        public VHItem(View itemView) {
            super(itemView);

            tv_subItem = itemView.findViewById(R.id.tv_subItem);
            cb_subItem = itemView.findViewById(R.id.cb_subItem);
            iv_editCheckedItem = itemView.findViewById(R.id.iv_editCheckedItem);
            iv_deleteCheckedItem = itemView.findViewById(R.id.iv_deleteCheckedItem);

            // Every row here shows as completed; binding sets the tick again for each row.
            cb_subItem.setChecked(true);

            // This fires on a click rather than on a change of checked state, so the setChecked
            // calls made during binding never reach the callback.
            cb_subItem.setOnClickListener(v -> {
                if (checkedChangeListner != null) {
                    checkedChangeListner.onItemCheckedCompleted(subItemModel);
                }

            });

            iv_editCheckedItem.setOnClickListener(v -> {
                if (itemClickListner != null) {
                    itemClickListner.onItemClickComplete(v, subItemModel);
                }
            });

            // The tint does not depend on the bound entry, so it is applied once per holder here
            // rather than on each bind.
            iv_deleteCheckedItem.setColorFilter(ContextCompat.getColor(mContext, R.color.greyColor));
            iv_deleteCheckedItem.setOnClickListener(v -> {
                if (itemClickListner != null) {
                    itemClickListner.onItemClickComplete(v, subItemModel);
                }
            });

            tv_subItem.setOnClickListener(v -> {
                if (itemClickListner != null) {
                    itemClickListner.onItemClickComplete(v, subItemModel);
                }
            });


        }

        public void setSubItemModel(SubItemModel subItemModel) {
            this.subItemModel = subItemModel;
        }

        /**
         * Highlights the row light grey while it is selected. onItemClear puts back a transparent
         * background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
