/*
 * Passes every scroll change to the scroll listener. It then calls the bottom listener with
 * TYPE_BOTTOM whenever a vertical move leaves the visible bottom edge at or beyond the height of
 * the first child. The bottom listener fires on each such move, not just once, so scrolling up a
 * little and back down fires it again.
 */
package com.obdedor.wanwupai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling, and reaching its bottom (for load-more).
 */
public class ScrollBottomView extends ScrollView {

    public static final int TYPE_BOTTOM = 1;

    public interface OnScrollBottomListener {
        void onScrollBottom(int type);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollBottomListener _bottomListener;
    private OnScrollChangedListener _changedListener;

    public ScrollBottomView(Context context) {
        super(context);
    }

    public ScrollBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        _bottomListener = listener;
    }

    /**
     * Stores the listener that gets every scroll change; passing null stops the reports.
     */
    public void onScrollChangedListener(OnScrollChangedListener listener) {
        _changedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (_changedListener != null) {
            _changedListener.onScrollChanged(x, y, oldx, oldy);
        }
        View child = getChildAt(0);
        // The check y != oldy ignores changes that are only horizontal. It compares the visible
        // bottom, y plus the view's height, with the measured content height.
        if (_bottomListener != null && child != null && y != oldy
                && y + getHeight() >= child.getMeasuredHeight()) {
            _bottomListener.onScrollBottom(TYPE_BOTTOM);
        }
    }
}
