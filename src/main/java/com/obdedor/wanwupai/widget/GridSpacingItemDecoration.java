/*
 * Gives each grid cell offsets so that cells share the gaps evenly. The spacing across the grid is
 * split between a cell's start and end according to its span index. The spacing along the grid
 * goes before or after the cell, depending on whether the cell is in the first line. The span
 * index is position modulo span count, which matches the layout only while every cell takes one
 * span.
 */
package com.obdedor.wanwupai.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns (vertical) or rows (horizontal),
 * and on its outer edges when includeEdge.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int _spanCount;
    private final int _orientation;
    private final int _rowSpacing;
    private final int _columnSpacing;
    private final boolean _includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, GridLayoutManager.VERTICAL, spacing, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int orientation, int spacing, boolean includeEdge) {
        this(spanCount, orientation, spacing, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(int spanCount, int orientation, int rowSpacing, int columnSpacing, boolean includeEdge) {
        // A span count below 1 is raised to 1, so the modulo and divisions below never divide by
        // zero.
        _spanCount = Math.max(1, spanCount);
        _orientation = orientation;
        _rowSpacing = rowSpacing;
        _columnSpacing = columnSpacing;
        _includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position, so this decoration adds no offset for it.
        if (position < 0) {
            return;
        }
        int span = position % _spanCount;
        boolean firstLine = position < _spanCount;
        // across: the direction of the spans; along: the direction the list scrolls
        int across = _orientation == GridLayoutManager.VERTICAL ? _columnSpacing : _rowSpacing;
        int along = _orientation == GridLayoutManager.VERTICAL ? _rowSpacing : _columnSpacing;
        int start, end, before, after;
        if (_includeEdge) {
            // With edges, spanCount 3 and spacing 30 give start 30, 20, 10 and end 10, 20, 30, so
            // every gap, outer edges included, is 30.
            start = across - span * across / _spanCount;
            end = (span + 1) * across / _spanCount;
            // Only the first line gets space before it, while every cell gets space after it, so
            // the last line also gets an outer margin.
            before = firstLine ? along : 0;
            after = along;
        } else {
            // Without edges, spanCount 3 and spacing 30 give start 0, 10, 20 and end 20, 10, 0, so
            // inner gaps are 30 and the outer edges are 0.
            start = span * across / _spanCount;
            end = across - (span + 1) * across / _spanCount;
            // Every line except the first gets space before it, so no spacing lands on the outer
            // edges.
            before = firstLine ? 0 : along;
            after = 0;
        }
        if (_orientation == GridLayoutManager.VERTICAL) {
            outRect.set(start, before, end, after);
        } else {
            // A horizontal grid swaps the axes: spans run from top to bottom, so start and end
            // become top and bottom, and before and after become left and right.
            outRect.set(before, start, after, end);
        }
    }
}
