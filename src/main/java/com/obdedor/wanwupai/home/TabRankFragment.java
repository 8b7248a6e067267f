/*
 * Shows a two-page ranking screen: a tab strip and a swipeable pager each hold two entries, and
 * choosing one moves the other to the same index. onCreateView inflates the layout, sizes a
 * placeholder view to the status bar height, creates the two rank fragments, attaches the pager
 * adapter, then styles and fills the tabs. The tab and pager callbacks compare the current index
 * before setting it, so a change made by one listener does not bounce back through the other.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.rank.LeboxRankFragment;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.widget.CustomViewPager;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class TabRankFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "TabRankFragment";
    /**
     * Used for both the tab entries and the adapter's page titles, so their order must match the
     * pages getItem returns for index 0 and 1.
     */
    String[] titleName = {"热门榜", "耐玩榜"};
    CommonTabLayout _tabLayout;
    CustomViewPager _viewPager;
    private int _gameCenterPosId;
    /**
     * Page index that bindModel restores; starts on the first tab.
     */
    private int _activeCatIndex = 0;
    private boolean _isCplLebox = false;
    TextView tv_title;

    public static TabRankFragment newInstance() {
        return new TabRankFragment();
    }

    /**
     * Created on each onCreateView call and handed out by the adapter, so the adapter returns
     * these same instances rather than building new ones.
     */
    Fragment _firstRankFragment, _secondRankFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_rank, container, false);

        _tabLayout = root.findViewById(R.id.leto_tabs);
        _viewPager = root.findViewById(R.id.leto_viewPager);

        View fakeStatusBar = root.findViewById(R.id.fake_status_bar);
        // The cast requires the placeholder's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) fakeStatusBar.getLayoutParams();
        layoutParams.height =StatusBarUtil.getStatusBarHeight(getContext());
        fakeStatusBar.setLayoutParams(layoutParams);
        // The second argument, 1 or 2, is the only difference between the two rank pages.
        _firstRankFragment = LeboxRankFragment.getInstance(_gameCenterPosId,1);
        _secondRankFragment = LeboxRankFragment.getInstance(_gameCenterPosId,2);
        FragmentManager fm = getChildFragmentManager();
        // With only two pages, a limit of 2 keeps both alive, so swiping back does not recreate a
        // page.
        _viewPager.setOffscreenPageLimit(2);
        _viewPager.addOnPageChangeListener(this);
        _viewPager.setAdapter(new TabPagerAdapter(fm));

        _tabLayout.setOnTabSelectListener(this);
        _tabLayout.setTabPadding(0);
        _tabLayout.setIndicatorMargin(0, 4, 0, 0);
        _tabLayout.setIconVisible(false);
        _tabLayout.setIndicatorWidth(20);
        _tabLayout.setIndicatorBounceEnable(true);
        _tabLayout.setIndicatorColor(Color.parseColor("#FDC521"));
        _tabLayout.setIndicatorCornerRadius(2);
        _tabLayout.setIndicatorHeight(4);
        _tabLayout.setTabSpaceEqual(true);
        _tabLayout.setTextBold(1);
        _tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        _tabLayout.setTextUnselectColor(Color.parseColor("#939393"));
        _tabLayout.setTextsize(16);
        // Half the screen width in pixels, converted to dp, minus 20; for example, 1080 px at
        // density 3 gives 540 px, then 180 dp, then 160.
        _tabLayout.setTabWidth(DensityUtil.px2dip(getActivity(), BaseAppUtil.getDeviceWidth(getActivity())/2) - 20);
        ArrayList<CustomTabEntity> tabList=new ArrayList<>();
        tabList.add(new TabEntity(titleName[0], 0, 0));
        tabList.add(new TabEntity(titleName[1], 0, 0));
        _tabLayout.setTabData(tabList);
        // Matches the pager's initial item 0, so tab and page agree before any callback fires.
        _tabLayout.setCurrentTab(0);
        return root;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The guard skips redundant updates when the tab itself triggered this page change.
        if (_tabLayout.getCurrentTab() != position) {
            _tabLayout.setCurrentTab(position);
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Mirror of onPageSelected; setCurrentItem here fires onPageSelected, which then finds the
        // tab already matching.
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onTabReselect(int position) {
        // A reselected tab is normally already the current page, so this usually does nothing.
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
    }

    private void bindModel() {
        if (_viewPager.getCurrentItem() != _activeCatIndex) {
            // Passing false jumps without the scroll animation.
            _viewPager.setCurrentItem(_activeCatIndex, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleName[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 falls through to the first fragment.
            if (position == 1) {
                return _secondRankFragment;
            } else {
                return _firstRankFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at 2, so it must stay in step with titleName and the two fragments.
            return 2;
        }
    }
}
