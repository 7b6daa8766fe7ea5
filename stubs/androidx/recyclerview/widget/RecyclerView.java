// Stand-in for androidx's RecyclerView (not served here): a vertical list that holds one row view
// per item, created and bound through the adapter. A data change binds the rows' holders again to
// the items now at their positions, as a recycling list does. Rows are not scrolled.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    final List<ViewHolder> holders = new ArrayList<>();
    ItemTouchHelper itemTouchHelper;
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * The layout manager is ignored and rows are always stacked vertically, whereas the library
     * lays out nothing without one.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebuild();
    }

    private void rebuild() {
        List<ViewHolder> recycled = new ArrayList<>(holders);
        removeAllViews();
        holders.clear();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.createAndBind(this, position, position < recycled.size() ? recycled.get(position) : null);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return itemTouchHelper != null && itemTouchHelper.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemTouchHelper == null) {
            return super.onTouchEvent(event);
        }
        itemTouchHelper.onTouchEvent(event);
        return true;
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView owner;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final int getAdapterPosition() {
            return owner == null ? -1 : owner.holders.indexOf(this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        @SuppressWarnings("unchecked")
        VH createAndBind(RecyclerView parent, int position, ViewHolder recycled) {
            int viewType = getItemViewType(position);
            VH holder = recycled != null && recycled.itemViewType == viewType
                    ? (VH) recycled : onCreateViewHolder(parent, viewType);
            holder.owner = parent;
            holder.itemViewType = viewType;
            onBindViewHolder(holder, position);
            return holder;
        }

        /**
         * Rebinds at once; the library only marks the data changed and rebinds at its next layout
         * pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        /**
         * Drops the row at once, without animation and without rebinding the rows after it; the
         * library applies the removal at its next layout.
         */
        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) {
                recyclerView.holders.remove(position).owner = null;
                recyclerView.removeViewAt(position);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            if (recyclerView != null) {
                ViewHolder holder = recyclerView.holders.remove(fromPosition);
                recyclerView.holders.add(toPosition, holder);
                recyclerView.removeViewAt(fromPosition);
                recyclerView.addView(holder.itemView, toPosition);
            }
        }
    }
}
