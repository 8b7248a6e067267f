/*
 * Wraps FlycoTabLayout's CommonTabLayout in a FrameLayout, so screens work with the app's own tab
 * entity and listener types while Flyco draws the tabs. The inner view gets the same XML
 * attributes and fills the frame. setTabData copies the list into Flyco's element type, and
 * setOnTabSelectListener bridges events through an adapter. Every other setter and getter forwards
 * one call unchanged to the inner view, so its behaviour is Flyco's own.
 */
package com.obdedor.wanwupai.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * The app's tab strip: FlycoTabLayout's CommonTabLayout inside, taking the app's tab entities
 * and select listener.
 */
public class CommonTabLayout extends FrameLayout {

    private final com.flyco.tablayout.CommonTabLayout _tabs;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing the same attrs lets the inner tab view read the tab styling that is set on this
        // view in XML.
        _tabs = new com.flyco.tablayout.CommonTabLayout(context, attrs);
        // The inner view's id is cleared, so an android:id in the attrs stays on this frame alone
        // and findViewById finds the frame, not the inner tabs.
        _tabs.setId(NO_ID);
        addView(_tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        // This copy needs no casts, because the app's CustomTabEntity extends Flyco's; the given
        // list itself is not kept. A null list throws NullPointerException from the ArrayList
        // constructor.
        _tabs.setTabData(new ArrayList<com.flyco.tablayout.listener.CustomTabEntity>(tabs));
    }

    public void setOnTabSelectListener(final OnTabSelectListener listener) {
        // A null listener clears Flyco's listener rather than being wrapped; otherwise both select
        // and reselect are passed on with the same position.
        _tabs.setOnTabSelectListener(listener == null ? null : new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                listener.onTabSelect(position);
            }

            @Override
            public void onTabReselect(int position) {
                listener.onTabReselect(position);
            }
        });
    }

    public void setCurrentTab(int tab) {
        _tabs.setCurrentTab(tab);
    }

    public int getCurrentTab() {
        return _tabs.getCurrentTab();
    }

    public int getTabCount() {
        return _tabs.getTabCount();
    }

    public void setTabPadding(float padding) {
        _tabs.setTabPadding(padding);
    }

    public void setTabSpaceEqual(boolean equal) {
        _tabs.setTabSpaceEqual(equal);
    }

    public void setTabWidth(float width) {
        _tabs.setTabWidth(width);
    }

    public void setIndicatorColor(int color) {
        _tabs.setIndicatorColor(color);
    }

    public void setIndicatorHeight(float height) {
        _tabs.setIndicatorHeight(height);
    }

    public void setIndicatorWidth(float width) {
        _tabs.setIndicatorWidth(width);
    }

    public void setIndicatorCornerRadius(float radius) {
        _tabs.setIndicatorCornerRadius(radius);
    }

    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        _tabs.setIndicatorMargin(left, top, right, bottom);
    }

    public void setIndicatorBounceEnable(boolean enable) {
        _tabs.setIndicatorBounceEnable(enable);
    }

    public void setTextsize(float size) {
        _tabs.setTextsize(size);
    }

    public void setTextSelectColor(int color) {
        _tabs.setTextSelectColor(color);
    }

    public void setTextUnselectColor(int color) {
        _tabs.setTextUnselectColor(color);
    }

    public void setTextBold(int bold) {
        _tabs.setTextBold(bold);
    }

    public void setIconVisible(boolean visible) {
        _tabs.setIconVisible(visible);
    }
}
