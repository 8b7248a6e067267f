/*
 * RecyclerView that takes over a touch gesture once a vertical drag passes the system touch slop,
 * and tells an optional listener about every touch down. The down event stores its Y in mDownY,
 * and later move events are compared against it.
 */
package com.obdedor.wanwupai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class InterceptRecyclerView extends RecyclerView {

    public InterceptRecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    onTouchListener mTouchListener;
    private int mDownY;
    public InterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    private int mTouchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is relative to the screen, so the stored baseline does not depend on this
                // view's own position.
                mDownY = (int) ev.getRawY();
                if(mTouchListener != null)
                    mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - mDownY;
                // Example: with a slop of 16, a down at raw Y 100 and a move to 120 give deltaY 20
                // > 16, so this view takes the gesture from its children.
                if (Math.abs(deltaY) > mTouchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Below the slop, and for all other actions, the normal RecyclerView interception decides.
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchListener(onTouchListener listener){
        mTouchListener=listener;
    }
    public interface onTouchListener{
        void onTouch();
    }
}
