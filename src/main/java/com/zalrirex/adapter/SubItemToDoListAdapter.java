/*
 * Shows the open sub-items of a list, each as a row with its name and an unticked check box, and
 * passes taps to the caller. Holders are inflated from one row layout and bound to a list entry by
 * position. Each holder keeps its entry for its click handlers. A tap on the check box goes to
 * CheckedChangeListner. Taps on the name, the note icon, the edit icon and the delete icon all go
 * to ItemClickListner with the tapped view, which the caller uses to tell them apart.
 */
package com.zalrirex.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.zalrirex.recycle_view_utils.OnStartDragListener;

import java.util.List;

public class SubItemToDoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The only view type. getItemViewType returns it for every position, so the default branches are
   * not reached through this adapter's own types.
   */
  private static final int TYPE_ITEM = 0;
  private final LayoutInflater mInflater;
  private final OnStartDragListener mDragStartListener;
  private Context mContext;
  /**
   * Held by reference, not copied. The adapter shows changes made elsewhere only after a matching
   * notify call.
   */
  private List<SubItemModel> mSubItemList;
  private ItemClickListner itemClickListner;
  private CheckedChangeListner checkedChangeListner;

  public interface ItemClickListner {

    /**
     * One callback serves four views of a row. The view argument tells which one was tapped.
     */
    void onItemClick (View v, SubItemModel subItemModel);
  }

  public interface CheckedChangeListner {

    void onItemChecked (SubItemModel subItemModel);
  }

  public SubItemToDoListAdapter (Context context, List<SubItemModel> subItemList,
                                 OnStartDragListener dragStartListener,
                                 ItemClickListner itemClickListner,
                                 CheckedChangeListner checkedChangeListner) {

    this.mSubItemList = subItemList;
    mInflater = LayoutInflater.from(context);
    this.mDragStartListener = dragStartListener;
    this.itemClickListner = itemClickListner;
    this.checkedChangeListner = checkedChangeListner;
    this.mContext = context;

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_ITEM:
        View view = mInflater
                .inflate(R.layout.row_subitem_todolist, parent, false);
        return new VHItem(view);
      default:
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");

    }
  }


  @Override
  public void onBindViewHolder (RecyclerView.ViewHolder viewHolder, int position) {

    switch (viewHolder.getItemViewType()) {

      case TYPE_ITEM:
        VHItem holder = (VHItem) viewHolder;
        SubItemModel subItemModel = mSubItemList.get(position);
        holder.tv_subItem.setText(subItemModel.getSubItemName());
        // Set on every bind because holders are reused. A holder that last showed a ticked row
        // would otherwise keep the tick.
        holder.cb_subItem.setChecked(false);
        // The click handlers read this field at tap time, so it must be replaced on each bind to
        // match the row now shown.
        holder.setSubItemModel(subItemModel);
        break;

      default:
    }



  }

  @Override
  public int getItemCount () {
    return mSubItemList.size();
  }

  @Override
  public int getItemViewType (int position) {
    return TYPE_ITEM;
  }

  public class VHItem extends RecyclerView.ViewHolder implements
          ItemTouchHelperViewHolder {

    private TextView tv_subItem;
    private CheckBox cb_subItem;
    private ImageView iv_editNote;
    private ImageView iv_deleteSubItem;
    private ImageView iv_edit;
    /**
     * Null until the holder is first bound.
     */
    private SubItemModel subItemModel;


    public VHItem (View itemView) {
      super(itemView);

      tv_subItem = itemView.findViewById(R.id.tv_subItem);
      cb_subItem = itemView.findViewById(R.id.cb_subItem);
      iv_editNote = itemView.findViewById(R.id.iv_editNote);
      iv_deleteSubItem = itemView.findViewById(R.id.iv_deleteSubItem);
      iv_edit = itemView.findViewById(R.id.iv_edit);

      // This listens for clicks, not for checked-state changes, so the setChecked(false) in
      // onBindViewHolder does not trigger the callback.
      cb_subItem.setOnClickListener(v -> {
        if (checkedChangeListner != null) {
          checkedChangeListner.onItemChecked(subItemModel);
        }

      });

      iv_editNote.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, subItemModel);
        }
      });

      // The tint does not depend on the bound entry, so it is applied once per holder here rather
      // than on each bind.
      iv_deleteSubItem.setColorFilter(ContextCompat.getColor(mContext, R.color.greyColor));
      iv_deleteSubItem.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, subItemModel);
        }
      });

      tv_subItem.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, subItemModel);
        }
      });

      iv_edit.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, subItemModel);
        }
      });


    }

    public void setSubItemModel (SubItemModel subItemModel) {
      this.subItemModel = subItemModel;
    }

    /**
     * Highlights the row light grey while it is selected. onItemClear restores a transparent
     * background.
     */
    @Override
    public void onItemSelected () {
      itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear () {
      itemView.setBackgroundColor(Color.TRANSPARENT);
    }
  }


}
