/*
 * Builds the product section of the home list: a ViewPager of ProductClassifyListFragment pages,
 * one per HomeProductMenu in ShareData._homeProductType, under a CommonTabLayout with one tab per
 * menu name. The constructor loads the fragments first, then sets up the pager adapter and the
 * tabs, since both read the lists that onLoadData fills. Tab taps move the pager, page swipes move
 * the tab indicator, and a HomeMagicTabEvent from EventBus moves the pager from elsewhere; each of
 * these reports the index to the IHomeTabChangeListener. The holder registers with EventBus in its
 * constructor and stays registered until onDestroy is called.
 */
package com.obdedor.wanwupai.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.DiscountBean;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.HomeMagicTabEvent;
import com.obdedor.wanwupai.listeners.IHomeTabChangeListener;
import com.obdedor.wanwupai.product.ProductClassifyListFragment;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ChildViewPager;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeProductHolder extends CommonViewHolder<DiscountBean> implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private static final String TAG = HomeProductHolder.class.getSimpleName();
    Fragment _fragment;
    private ChildViewPager _viewPager;
    IHomeTabChangeListener _tabChangeListener;
    CommonTabLayout _tabLayout;
    /**
     * Last page reported by onPageSelected.
     */
    private int _activeCatIndex = 0;
    List<HomeProductMenu> _homeProductTypes;
    /**
     * Pre-built page fragments in the same order as the tabs; the pager adapter returns these
     * instances rather than creating new ones.
     */
    List<ProductClassifyListFragment> mFragmentList = new ArrayList<>();
    Context _ctx;
    public HomeProductHolder(Context ctx, Fragment fragment, View itemView, int style, IHomeTabChangeListener listener) {
        super(itemView);
        _fragment = fragment;
        _ctx = ctx;
        this._tabChangeListener = listener;
        _tabLayout = itemView.findViewById(R.id.product_tabs);
        _viewPager = itemView.findViewById(R.id.leto_viewPager);
        // Must run before initViewPager and initTabLayout, which read mFragmentList and
        // _homeProductTypes.
        onLoadData();
        initViewPager();
        initTabLayout(_tabLayout);
        _tabLayout.setOnTabSelectListener(this);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the pager can be changed directly; it switches the page,
     * notifies the listener and resizes the pager for the target page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataRefresh(HomeMagicTabEvent event) {
        if (event == null) return;
        int index = event.tabindex;
        if (_viewPager.getCurrentItem() != index)
            _viewPager.setCurrentItem(index);
        if (this._tabChangeListener != null)
            this._tabChangeListener.onTab(index);
        _viewPager.resetHeight(index);
    }

    /**
     * Inflates the item layout without attaching it, since the RecyclerView attaches holder views
     * itself.
     */
    public static HomeProductHolder create(Context ctx, Fragment fragment, ViewGroup parent, int style, IHomeTabChangeListener listener) {
        View quickAccessView = LayoutInflater.from(ctx).inflate(R.layout.home_list_item_product, parent, false);
        return new HomeProductHolder(ctx, fragment, quickAccessView, style, listener);
    }

    @Override
    public void onDestroy() {
        // Guarded so that a second onDestroy call does nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBind(DiscountBean itemType, int position) {
        WWPTrace.d(TAG, "onBind");
        // Each bind resets the height to the page that is showing.
        if (_viewPager != null) {
                _viewPager.resetHeight(_viewPager.getCurrentItem());
        }
    }

    private void onLoadData() {
        // With no shared menus nothing is loaded, which leaves the pager with zero pages and the
        // tab layout without data.
        if (ShareData._homeProductType != null && ShareData._homeProductType.size() > 0) {
            _homeProductTypes = ShareData._homeProductType;
            // Clears fragments from any earlier load so pages are not duplicated.
            if (mFragmentList != null)
                mFragmentList.clear();
            else
                mFragmentList = new ArrayList<>();
            for (HomeProductMenu productMenu: ShareData._homeProductType) {
                ProductClassifyListFragment productClassifyListFragment = ProductClassifyListFragment.getInstance(productMenu);
                mFragmentList.add(productClassifyListFragment);
            }
        }
    }

    private void initViewPager() {
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not recreate their fragments.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);
        // Uses the host fragment's child manager because the pages are nested inside that
        // fragment.
        FragmentManager fm = _fragment.getChildFragmentManager();
        _viewPager.setAdapter(new TabPagerAdapter(fm));
        _viewPager.setCurrentItem(0, false);
        // Shows the first page without animation and sizes the pager for it before any tab is
        // touched.
        _viewPager.resetHeight(0);
    }

    private void initTabLayout(CommonTabLayout commonTabLayout) {
        commonTabLayout.setTabPadding(0);
        commonTabLayout.setIndicatorMargin(0, 4, 0, 0);
        commonTabLayout.setIconVisible(false);
        commonTabLayout.setIndicatorWidth(20);
        commonTabLayout.setIndicatorBounceEnable(true);
        commonTabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        commonTabLayout.setIndicatorCornerRadius(1);
        commonTabLayout.setIndicatorHeight(3);
        commonTabLayout.setTabSpaceEqual(true);
        commonTabLayout.setTextBold(0);
        // Selected and unselected text share one colour, so only the red indicator marks the
        // active tab.
        commonTabLayout.setTextSelectColor(Color.parseColor("#000000"));
        commonTabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        commonTabLayout.setTextsize(16f);
        // Half the screen width converted to dp, minus 30 dp; e.g. 1080 px at density 3 gives
        // 180 − 30 = 150.
        commonTabLayout.setTabWidth(DensityUtil.px2dip(_ctx, BaseAppUtil.getDeviceWidth(_ctx)/2) - 30);
        // One entry per menu with no icons; tab data is set only when there is at least one menu.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        if (_homeProductTypes != null && _homeProductTypes.size() > 0) {
            for (HomeProductMenu productType : _homeProductTypes) {
                tabEntities.add(new TabEntity(productType.getName(), 0, 0));
            }
            commonTabLayout.setTabData(tabEntities);
        }
    }

    /**
     * State-saving adapter over the pre-built fragments; page titles are left empty because the
     * tab layout draws the names.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows mFragmentList, which onLoadData builds from the same menus as
            // the tabs, so the two counts match.
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Skips setCurrentItem when that page is already showing, avoiding a redundant page
        // change.
        if (_viewPager.getCurrentItem() != position)
            _viewPager.setCurrentItem(position);
        if (this._tabChangeListener != null)
            this._tabChangeListener.onTab(position);
    }

    @Override
    public void onTabReselect(int position) {
        // A reselect only realigns the pager and does not notify the listener.
        if (_viewPager.getCurrentItem() != position)
            _viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a page is being dragged, the parent is told not to take over the touch stream, so
        // horizontal swipes stay with the pager instead of scrolling the enclosing list.
        _viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        if (_activeCatIndex != position) {
            _activeCatIndex = position;
        }
        if (this._tabChangeListener != null)
            this._tabChangeListener.onTab(position);
        // Keeps the tab indicator in step with pages changed by swiping or by setCurrentItem.
        _tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
