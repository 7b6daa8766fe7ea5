// Stand-in for androidx's ItemTouchHelper (not served here): attached to the stand-in
// RecyclerView it handles touch itself. A press held for the long-press timeout and then moved
// drags the row under it; a sideways move swipes it, and letting go past half the row's width
// calls onSwiped.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ItemTouchHelper {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder selected;
    private int actionState = ACTION_STATE_IDLE;
    private float downX, downY;
    private long downTime;
    private int[] rowBottoms;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.itemTouchHelper = this;
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // The library refuses with a logged error when the callback gives no drag flags for the
        // holder; this stub selects the holder for dragging without that check.
        select(viewHolder, ACTION_STATE_DRAG);
    }

    /** Returns true while a row is dragged or swiped, so the list keeps the gesture. */
    boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    startGesture(event, dx, event.getY() - downY);
                }
                if (actionState == ACTION_STATE_DRAG) {
                    dragTo(event.getY());
                } else if (actionState == ACTION_STATE_SWIPE) {
                    selected.itemView.setTranslationX(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selected != null) {
                    release(event.getActionMasked() == MotionEvent.ACTION_UP ? dx : 0);
                }
                break;
        }
        return selected != null;
    }

    private void startGesture(MotionEvent event, float dx, float dy) {
        RecyclerView.ViewHolder holder = null;
        for (RecyclerView.ViewHolder h : recyclerView.holders) {
            if (downY >= h.itemView.getTop() && downY < h.itemView.getBottom()) {
                holder = h;
                break;
            }
        }
        int slop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        if (holder == null || Math.hypot(dx, dy) <= slop) {
            return;
        }
        int flags = callback.getMovementFlags(recyclerView, holder);
        boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
        if (longPress && callback.isLongPressDragEnabled() && (flags >> 16 & (UP | DOWN)) != 0) {
            select(holder, ACTION_STATE_DRAG);
        } else if (callback.isItemViewSwipeEnabled() && (flags >> 8 & (LEFT | RIGHT)) != 0
                && Math.abs(dx) > Math.abs(dy)) {
            select(holder, ACTION_STATE_SWIPE);
        }
    }

    private void select(RecyclerView.ViewHolder holder, int state) {
        selected = holder;
        actionState = state;
        rowBottoms = new int[recyclerView.getChildCount()];
        for (int i = 0; i < rowBottoms.length; i++) {
            rowBottoms[i] = recyclerView.getChildAt(i).getBottom();
        }
        callback.onSelectedChanged(holder, state);
    }

    /** Moves the dragged row to the place of the row that was under the finger's height. */
    private void dragTo(float y) {
        int to = 0;
        while (to < rowBottoms.length - 1 && y >= rowBottoms[to]) {
            to++;
        }
        int from = selected.getAdapterPosition();
        if (from >= 0 && to != from && to < recyclerView.holders.size()) {
            // The library moves a row only once the dragged row passes its move threshold, and
            // calls onMoved only when onMove returns true; this stub picks the target by finger
            // height and ignores the result.
            callback.onMove(recyclerView, selected, recyclerView.holders.get(to));
        }
    }

    private void release(float dx) {
        RecyclerView.ViewHolder holder = selected;
        boolean swiped = actionState == ACTION_STATE_SWIPE && Math.abs(dx) > holder.itemView.getWidth() / 2f;
        selected = null;
        actionState = ACTION_STATE_IDLE;
        holder.itemView.setTranslationX(0);
        callback.onSelectedChanged(null, ACTION_STATE_IDLE);
        callback.clearView(recyclerView, holder);
        if (swiped) {
            callback.onSwiped(holder, dx > 0 ? RIGHT : LEFT);
        }
    }

    public abstract static class Callback {

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            // The library also puts swipeFlags | dragFlags in the lowest byte, the directions of
            // the idle state; this stub leaves that byte zero and only shifts swipe by 8 and drag
            // by 16.
            return swipeFlags << 8 | dragFlags << 16;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }
}
