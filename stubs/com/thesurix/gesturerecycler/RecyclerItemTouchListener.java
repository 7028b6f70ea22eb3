// Small replacement for gesture-recycler's item touch listener (not served by any registry here): taps, long presses and double taps on an item reach the listener.
package com.thesurix.gesturerecycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener<T> implements RecyclerView.OnItemTouchListener {
    private final DefaultItemClickListener<T> listener;
    private GestureDetector detector;
    private RecyclerView rv;

    public RecyclerItemTouchListener(DefaultItemClickListener<T> listener) { this.listener = listener; }

    private int position(MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        int p = child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
        return rv.getAdapter() instanceof GestureAdapter && p >= 0 && p < rv.getAdapter().getItemCount() ? p : -1;
    }

    @SuppressWarnings("unchecked")
    private T item(int p) { return ((GestureAdapter<T, ?>) rv.getAdapter()).data.get(p); }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView r, MotionEvent e) {
        rv = r;
        if (detector == null) detector = new GestureDetector(r.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int p = position(e);
                return p >= 0 && listener.onItemClick(item(p), p);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int p = position(e);
                if (p >= 0) listener.onItemLongPress(item(p), p);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int p = position(e);
                return p >= 0 && listener.onDoubleTap(item(p), p);
            }
        });
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView r, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {}
}
