// Small replacement for gesture-recycler's view holder (not served by any registry here).
package com.thesurix.gesturerecycler;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureViewHolder<T> extends RecyclerView.ViewHolder {
    public GestureViewHolder(View itemView) { super(itemView); }

    public abstract View getDraggableView();

    public abstract void bind(T item);

    public abstract boolean canSwipe();

    public abstract boolean canDrag();
}
