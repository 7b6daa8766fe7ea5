/*
 * Shows the top-level to-do items and keeps each row's label in step with a Firebase Realtime
 * Database node holding that item's sub-items, so the label reads as the name plus a live sub-item
 * count. Each bind removes the holder's old database listener, registers a new one through
 * readSubItemList and stores the reference and listener together on the holder. It also serves
 * drag and swipe through ItemTouchHelperAdapter. onItemMove reorders entries in the shared list
 * and onItemDismiss removes them, each followed by the matching notify call. Taps on the name,
 * edit icon and delete icon go to ItemClickListner.
 */
package com.zalrirex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalrirex.R;
import com.zalrirex.model.TodoListItemModel;
import com.zalrirex.recycle_view_utils.ItemTouchHelperAdapter;
import com.zalrirex.recycle_view_utils.ItemTouchHelperViewHolder;
import com.zalrirex.recycle_view_utils.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class ToDoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

  private static final int TYPE_ITEM = 0;
  private final LayoutInflater mInflater;
  private FirebaseApp app;
  private FirebaseDatabase firebaseDatabase;
  /**
   * The node that readSubItemList last listened on. All rows share this field and each bind
   * overwrites it, so it only holds the current row's node right after that call.
   */
  private DatabaseReference databaseReference;
  private final OnStartDragListener mDragStartListener;
  private Context mContext;
  private List<TodoListItemModel> mItemList;
  private ItemClickListner itemClickListner;

  public interface ItemClickListner {

    void onItemClick (View v, TodoListItemModel model);
  }

  public ToDoListAdapter (Context context, List<TodoListItemModel> itemList, OnStartDragListener dragStartListener, ItemClickListner itemClickListner) {
    this.mItemList = itemList;
    mInflater = LayoutInflater.from(context);
    this.mDragStartListener = dragStartListener;
    this.itemClickListner = itemClickListner;
    this.mContext = context;
    // Needs the default FirebaseApp to be initialized already, because FirebaseApp.getInstance
    // throws an IllegalStateException otherwise.
    initFirebaseAuth();
  }

  private void initFirebaseAuth () {
    app = FirebaseApp.getInstance();
    firebaseDatabase = FirebaseDatabase.getInstance(app);

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
    switch (viewType) {
      case TYPE_ITEM:
        View view = mInflater
                .inflate(R.layout.row_item_todolist, parent, false);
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
        TodoListItemModel todoListItemModel = mItemList.get(position);
        // The label is set only from the database callback. Until the first snapshot arrives, a
        // recycled holder still shows the previous row's text. The listener of the holder's
        // previous row is removed first, so it no longer writes into this row.
        if (holder.subItemListener != null) {
          holder.subItemReference.removeEventListener(holder.subItemListener);
        }
        // readSubItemList also sets databaseReference, so the next line must come after it to
        // store the node this new listener is attached to.
        holder.subItemListener = readSubItemList(todoListItemModel, holder.tv_itemName);
        holder.subItemReference = databaseReference;
        holder.setTodoListItemModel(todoListItemModel);
        break;

      default:
    }


  }

  @Override
  public int getItemCount () {
    return mItemList.size();
  }

  @Override
  public int getItemViewType (int position) {
    return TYPE_ITEM;
  }

  @Override
  public void onItemDismiss (int position) {
    // Removes the entry from the list the caller passed in, so the caller's list loses it too. The
    // notify call keeps the positions of later rows in step.
    mItemList.remove(position);
    notifyItemRemoved(position);
  }

  @Override
  public boolean onItemMove (int fromPosition, int toPosition) {
    // Both positions must be below the list size, or nothing moves. The method returns true either
    // way.
    if (fromPosition < mItemList.size() && toPosition < mItemList.size()) {
      if (fromPosition < toPosition) {
        // Moves the entry one step at a time so the entries in between shift by one. For a move
        // from 1 to 3, the loop swaps (1,2) and then (2,3). The entry at 1 ends up at 3, and the
        // entries at 2 and 3 move to 1 and 2.
        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(mItemList, i, i + 1);
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          Collections.swap(mItemList, i, i - 1);
        }
      }
      // A single move notification matches the net effect of all the swaps.
      notifyItemMoved(fromPosition, toPosition);

    }


    return true;
  }

  public class VHItem extends RecyclerView.ViewHolder implements
          ItemTouchHelperViewHolder {

    public TextView tv_itemName;
    private ImageView iv_editItem;
    private ImageView iv_deleteItem;
    private TodoListItemModel model;
    /**
     * This is the node that subItemListener is attached to. The two are kept together so that,
     * when the holder is rebound, the listener is removed from the right node.
     */
    private DatabaseReference subItemReference;
    private ValueEventListener subItemListener;

    public VHItem (View itemView) {
      super(itemView);

      tv_itemName = itemView.findViewById(R.id.tv_itemName);
      iv_editItem = itemView.findViewById(R.id.iv_editItem);
      iv_deleteItem = itemView.findViewById(R.id.iv_deleteItem);


      tv_itemName.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, model);
        }
      });

      iv_editItem.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, model);
        }
      });

      // The tint does not depend on the bound item, so it is applied once per holder.
      iv_deleteItem.setColorFilter(ContextCompat.getColor(mContext, R.color.greyColor));
      iv_deleteItem.setOnClickListener(v -> {
        if (itemClickListner != null) {
          itemClickListner.onItemClick(v, model);
        }
      });

    }

    public void setTodoListItemModel (TodoListItemModel model) {
      this.model = model;
    }

    @Override
    public void onItemSelected () {
      itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear () {
      itemView.setBackgroundColor(Color.TRANSPARENT);
    }
  }


  // Shows the item name followed by the live count of its sub-items.
  private ValueEventListener readSubItemList (TodoListItemModel todoListItemModel, TextView textView) {
    // The path is Recommended/SubItem/ followed by the item id. It is stored in the shared field,
    // which onBindViewHolder then copies into the holder.
    databaseReference = firebaseDatabase.getReference()
            .child("Recommended")
            .child("SubItem")
            .child(todoListItemModel.getItemId());

    // This is a persistent listener, so the label follows every later change to the node, not just
    // the state at bind time. Each call registers a new listener and returns it.
    return databaseReference.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot snapshot) {
          // An item named Groceries whose node has 3 children shows as "Groceries (3)". An empty
          // or absent node gives a count of 0.
          textView.setText(todoListItemModel.getName() + " ("+snapshot.getChildrenCount()+")");
      }

      @Override
      public void onCancelled(@NonNull DatabaseError error) {

      }
    });
  }

}
