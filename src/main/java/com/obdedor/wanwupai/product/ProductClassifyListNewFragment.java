/*
 * Lays out a category page from the HomeProductMenu passed in its arguments: a horizontal tab
 * strip (CategoryAdapter) sits over a ChildViewPager (TabPagerAdapter), and both are backed by one
 * ProductListFragment per sub-menu, created in setupUI. Index i in the tab strip, the pager and
 * mFragmentList all refer to sub-menu i. _activeCatIndex, changed by tab taps and page swipes,
 * picks the highlighted tab and the page that a HomeLoadMoreEvent reaches through loadMore. Child
 * pages call resetHeight, which resizes the pager and posts HomeDataRefreshEvent.
 */
package com.obdedor.wanwupai.product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.beans.ProductBean;
import com.obdedor.wanwupai.events.HomeDataRefreshEvent;
import com.obdedor.wanwupai.events.HomeLoadMoreEvent;
import com.obdedor.wanwupai.listener.IFragmentLoadListener;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ChildViewPager;
import com.obdedor.wanwupai.widget.CommonViewHolder;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;
import com.obdedor.wanwupai.widget.ScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductClassifyListNewFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener, IFragmentLoadListener {

    public static final String TAG = "ProductClassifyListNewFragment";
    public static final String PRODUCT_TYPE = "TYPE";
    public static final String PRODUCT_MENU = "product_menu";
    View _emptyView;
    View _rootView;
    ScrollRecyclerView _categoryRecyclerView;
    CategoryAdapter _cateoryAdapter;
    ChildViewPager _viewPager;
    Handler mHandler;
    private HomeProductMenu _productMenu;
    private int _page = 0;
    private int _limit = 20;
    private boolean _hasMore = true;
    private boolean _loading = false;
    private List<ProductBean> _productList = new ArrayList<>();
    private int classifyId;

    /**
     * Holds the page for each sub-menu at that sub-menu's index; instantiateItem may swap in the
     * instance the pager really uses.
     */
    List<ProductListFragment> mFragmentList = new ArrayList<>();

    int _pageIndex = 0;

    IFragmentLoadListener _loadListener;

    public static ProductClassifyListNewFragment getInstance(HomeProductMenu productMenu) {
        ProductClassifyListNewFragment fragment = new ProductClassifyListNewFragment();
        Bundle args = new Bundle();
        args.putSerializable(PRODUCT_MENU, productMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared selection index: drawn as the active tab and used by loadMore to pick a page; starts
     * at 0, the pager's first item.
     */
    private int _activeCatIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // setupUI runs only when no root view is kept yet; because a view can have just one
        // parent, a kept view is removed from its previous container before being handed back.
        if (_rootView != null) {
            ViewGroup parent = (ViewGroup) _rootView.getParent();
            if (null != parent) {
                parent.removeView(_rootView);
            }
        } else {
            _rootView = inflater.inflate(R.layout.product_classify_fragment_list_new, container, false);
            mHandler = new Handler(Looper.getMainLooper());
            _page = 0;
            setupUI();
        }
        // Guarded since this method may run more than once on one instance and EventBus throws on
        // a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return _rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // Done in onDestroy rather than with the view, so loadMore keeps receiving events while
        // only the view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setupUI() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            _productMenu = (HomeProductMenu) bundle.getSerializable("product_menu");
            _pageIndex = bundle.getInt("fragment_index", 0);
        }

        // A null or empty sub-menu list leaves mFragmentList empty, and both adapters then count
        // zero items.
        if (_productMenu != null && _productMenu.getSub() != null && _productMenu.getSub().size() > 0) {

            for (HomeProductMenu.SubProductMenu sub : _productMenu.getSub()) {
                ProductListFragment fragment = ProductListFragment.getInstance(_productMenu, sub, 0);
                fragment.setLoadListener(this);
                mFragmentList.add(fragment);
            }
        }

        _categoryRecyclerView = _rootView.findViewById(R.id.category_list);
        _viewPager = _rootView.findViewById(R.id.viewPager);

        _categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        _categoryRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 0, 0, DensityUtil.dip2px(getActivity(), 13.0f), true));
        _cateoryAdapter = new CategoryAdapter();
        _categoryRecyclerView.setAdapter(_cateoryAdapter);

        // Up to three pages on either side of the current one stay alive, so short swipes reuse
        // pages already built.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.addOnPageChangeListener(this);
        // Pages live under the child fragment manager, so their lifecycle and saved state follow
        // this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager);
        // mFragmentList must already be filled here, since getItem reads it by index.
        _viewPager.setAdapter(tabPagerAdapter);
        _viewPager.setCurrentItem(0, false);
        _viewPager.resetHeight(0);
        _viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the parent from intercepting so an outer scrolling view does not steal
                // horizontal swipes; returning false lets the pager process the event itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the parent's no-intercept request in force for the duration of each page scroll.
        _viewPager.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tracks swipes so loadMore targets the visible page, and re-binds the tab strip.
     */
    @Override
    public void onPageSelected(int position) {
        if (_activeCatIndex != position) {
            _activeCatIndex = position;
            _categoryRecyclerView.getAdapter().notifyDataSetChanged();
        }
        _viewPager.resetHeight(position);
    }


    @Override
    public void onTabSelect(int position) {
        // Skips the move if the tab is already showing; otherwise onPageSelected follows and
        // updates the strip and _activeCatIndex.
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
        _viewPager.resetHeight(position);
    }

    @Override
    public void onTabReselect(int position) {
        // Only realigns the pager; no resetHeight here, unlike onTabSelect.
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void resetHeight(int i) {
        // Invoked by child pages through IFragmentLoadListener: resizes the pager for page i and
        // posts a HomeDataRefreshEvent with the same index.
        ChildViewPager pager = _viewPager;
        pager.resetHeight(i);
        EventBus.getDefault().post(new HomeDataRefreshEvent(i));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(HomeLoadMoreEvent event) {
        loadMore();
    }

    public void loadMore() {
        try {
            // No bounds check: if the menu had no sub-menus the list is empty, get(0) throws, and
            // the catch turns the event into a no-op.
            mFragmentList.get(_activeCatIndex).loadMore();
        } catch (Throwable e) {
            // ignored: no page for the active tab
        }
    }

    public class CategoryTabHolder extends CommonViewHolder<HomeProductMenu.SubProductMenu> {


        private TextView _label;
        private View _itemView;
        private String tabSelectedTextColor = "#FFFFFFFF";
        private String tabUnSelectTextColor = "#FF939393";


        public CategoryTabHolder(View view) {
            super(view);
            view.getContext();
            _label = view.findViewById(R.id.item_label);
            _itemView = view.findViewById(R.id.product_item);

        }

        @Override
        public void onBind(HomeProductMenu.SubProductMenu data, int position) {
            _label.setText(data.getName());

            // Selected tab: bold, tabSelectedTextColor, selected background; other tabs: normal
            // weight, tabUnSelectTextColor, unselected background.
            if (_activeCatIndex == position) {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
                _itemView.setBackgroundResource(R.drawable.product_classify_indicator_bg_selected);
            } else {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _itemView.setBackgroundResource(R.drawable.product_classify_indicator_bg_unselect);
            }
        }

        /**
         * Touches only the text; the background keeps whatever onBind set.
         */
        public void setActive(boolean active) {
            if (active) {
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                _label.setTextColor(ColorUtil.parseColor(tabSelectedTextColor));
            } else {
                _label.setTextColor(ColorUtil.parseColor(tabUnSelectTextColor));
                _label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryTabHolder> {

        @NonNull
        @Override
        public CategoryTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_category_list_item_category_tab, parent, false);
            return new CategoryTabHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryTabHolder holder, int position) {
            holder.onBind(_productMenu.getSub().get(position), position);
            holder.setActive(_activeCatIndex == position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: a tap on tab 3 while page 1 shows sets the index to 3, redraws the
                    // strip and jumps the pager without animation; onPageSelected then finds 3
                    // already set, skips another redraw, and only resets the height.
                    if (_viewPager.getCurrentItem() != position) {
                        _activeCatIndex = position;
                        _categoryRecyclerView.getAdapter().notifyDataSetChanged();
                        _viewPager.setCurrentItem(position, false);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-safe, while onBindViewHolder reads _productMenu without a check, relying on
            // this count being positive.
            return (_productMenu == null || _productMenu.getSub() == null) ? 0 : _productMenu.getSub().size();
        }
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return (_productMenu == null || _productMenu.getSub() == null) ? 0 : _productMenu.getSub().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return _productMenu.getSub().get(position).getName();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a re-creation the pager hands back the page restored from saved state, not
            // the one built in mFragmentList; that page takes its place and the load listener.
            ProductListFragment fragment = (ProductListFragment) super.instantiateItem(container, position);
            fragment.setLoadListener(ProductClassifyListNewFragment.this);
            // Valid only because mFragmentList has one entry per sub-menu, exactly as many as
            // getCount reports.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // The state adapter asks for a new page only when its slot holds neither a live nor a
            // restored fragment.
            return mFragmentList != null ? mFragmentList.get(i) : null;
        }
    }

}
