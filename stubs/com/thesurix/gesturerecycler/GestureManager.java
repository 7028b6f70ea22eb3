// Small replacement for gesture-recycler's manager (not served by any registry here): an ItemTouchHelper whose drag/swipe honour canDrag()/canSwipe().
package com.thesurix.gesturerecycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GestureManager {
    final ItemTouchHelper helper;
    private boolean manualDrag;

    private GestureManager(RecyclerView rv, boolean swipe, boolean longPress) {
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView r, RecyclerView.ViewHolder vh) {
                if (!(vh instanceof GestureViewHolder)) return 0;
                GestureViewHolder<?> h = (GestureViewHolder<?>) vh;
                // In this stub, drag always allows all four directions and swipe allows only left
                // and right. The library's builder also takes drag and swipe flags, which this one
                // lacks.
                int all = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(h.canDrag() ? all : 0, swipe && h.canSwipe() ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
            }

            @Override
            public boolean isLongPressDragEnabled() { return longPress; }

            @Override
            public boolean isItemViewSwipeEnabled() { return swipe; }

            @Override
            public boolean onMove(RecyclerView r, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
                return r.getAdapter() instanceof GestureAdapter
                        && ((GestureAdapter<?, ?>) r.getAdapter()).move(vh.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
                if (rv.getAdapter() instanceof GestureAdapter) ((GestureAdapter<?, ?>) rv.getAdapter()).remove(vh.getBindingAdapterPosition());
            }
        });
        helper.attachToRecyclerView(rv);
        if (rv.getAdapter() instanceof GestureAdapter) ((GestureAdapter<?, ?>) rv.getAdapter()).manager = this;
    }

    public boolean isManualDragEnabled() { return manualDrag; }

    public void setManualDragEnabled(boolean enabled) { manualDrag = enabled; }

    public static class Builder {
        private final RecyclerView rv;
        private boolean swipe, longPress;

        public Builder(RecyclerView rv) { this.rv = rv; }

        public Builder setSwipeEnabled(boolean enabled) { swipe = enabled; return this; }

        public Builder setLongPressDragEnabled(boolean enabled) { longPress = enabled; return this; }

        public GestureManager build() { return new GestureManager(rv, swipe, longPress); }
    }
}
