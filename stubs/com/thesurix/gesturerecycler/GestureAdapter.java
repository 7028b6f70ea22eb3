// Small replacement for gesture-recycler's adapter (not served by any registry here): binds its own copy of the data, moves/removes items and tells the listener.
package com.thesurix.gesturerecycler;

import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public abstract class GestureAdapter<T, VH extends GestureViewHolder<T>> extends RecyclerView.Adapter<VH> {
    public interface OnDataChangeListener<T> {
        void onItemRemoved(T item, int position);

        void onItemReorder(T item, int fromPos, int toPos);
    }

    final List<T> data = new ArrayList<>();
    GestureManager manager;
    private OnDataChangeListener<T> listener;

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setDataChangeListener(OnDataChangeListener<T> l) { listener = l; }

    @Override
    public int getItemCount() { return data.size(); }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(data.get(position));
        View handle = holder.getDraggableView();
        if (handle != null) handle.setOnTouchListener((v, e) -> {
            if (manager == null || !manager.isManualDragEnabled() || e.getActionMasked() != MotionEvent.ACTION_DOWN || !holder.canDrag()) return false;
            manager.helper.startDrag(holder);
            return true;
        });
    }

    boolean move(int from, int to) {
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) return false;
        T item = data.remove(from);
        data.add(to, item);
        notifyItemMoved(from, to);
        if (listener != null) listener.onItemReorder(item, from, to);
        return true;
    }

    void remove(int position) {
        if (position < 0 || position >= data.size()) return;
        T item = data.remove(position);
        notifyItemRemoved(position);
        if (listener != null) listener.onItemRemoved(item, position);
    }
}
