package com.obdedor.wanwupai.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each item: the same on all sides, or left, right, top and bottom.
 */
public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int _left, _right, _top, _bottom;

    public SpaceGridItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpaceGridItemDecoration(int left, int right, int top, int bottom) {
        _left = left;
        _right = right;
        _top = top;
        _bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same space on all its sides, so with 8 each way items sit 16 apart
        // and 8 from the edges.
        outRect.set(_left, _top, _right, _bottom);
    }
}
