package com.yu.nested.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An outer list whose last item holds a child list: once the outer list has scrolled to its
 * end, the rest of a scroll goes on in the child list that the helper names.
 */
public class NestedRecyclerView extends RecyclerView {

    public interface ChildRecyclerViewHelper {
        RecyclerView getCurRecyclerView();
    }

    private ChildRecyclerViewHelper _helper;

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildRecyclerViewHelper(ChildRecyclerViewHelper helper) {
        _helper = helper;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        RecyclerView child = _helper == null ? null : _helper.getCurRecyclerView();
        // Only a downward scroll (dy > 0) is handed on, and only once this list can scroll no
        // further down. Upward scrolls stay with the outer list until the child is moved back.
        if (child != null && dy > 0 && !canScrollVertically(1)) {
            child.scrollBy(0, dy);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        RecyclerView child = _helper == null ? null : _helper.getCurRecyclerView();
        // A downward fling that starts at the end goes wholly to the child. The outer list does
        // not fling, and the child's result is returned.
        if (child != null && velocityY > 0 && !canScrollVertically(1)) {
            return child.fling(velocityX, velocityY);
        }
        return super.fling(velocityX, velocityY);
    }
}
