package com.obdedor.wanwupai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager inside a scroll view: resetHeight sizes it to the page it shows, so the scroll view
 * scrolls the whole page.
 */
public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the pager to the height of the page at pageIndex.
     */
    public void resetHeight(int pageIndex) {
        View page = pageAt(pageIndex);
        if (page == null) {
            return;
        }
        // Before the first layout getWidth() is 0, so the screen width stands in; unlimited height
        // gives the page's full content height.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
        page.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = page.getMeasuredHeight();
        ViewGroup.LayoutParams params = getLayoutParams();
        // The params are only set when the height actually changes, since setLayoutParams asks for
        // a new layout pass.
        if (params != null && height > 0 && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * The child laid out at pageIndex: pages sit side by side, one pager width plus the page
     * margin apart. Before the first layout the tallest child stands in.
     */
    private View pageAt(int pageIndex) {
        View found = null;
        int best = Integer.MAX_VALUE;
        // Expected left edge of the page, e.g. width 1080, margin 20, index 2 gives padding plus
        // 2200.
        int left = getPaddingLeft() + pageIndex * (getWidth() + getPageMargin());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With no width yet, a negative height makes the tallest child the closest one.
            int distance = getWidth() > 0 ? Math.abs(child.getLeft() - left) : -child.getMeasuredHeight();
            if (distance < best) {
                best = distance;
                found = child;
            }
        }
        return found;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only for wrap_content: each child is measured with unlimited height and the pager is
        // fixed to the tallest, as ViewPager would otherwise take all the height offered.
        if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
