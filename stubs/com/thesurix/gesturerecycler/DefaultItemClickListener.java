// Small replacement for gesture-recycler's item click listener (not served by any registry here): does nothing unless overridden.
package com.thesurix.gesturerecycler;

public class DefaultItemClickListener<T> {
    public boolean onItemClick(T item, int position) { return false; }

    public void onItemLongPress(T item, int position) {}

    public boolean onDoubleTap(T item, int position) { return false; }
}
