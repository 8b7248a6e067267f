/*
 * A screen with two tabs, one per shopping platform, each holding an order-number upload form. The
 * activity listens to both the tab strip and the ViewPager to keep them in step. onCreate tints
 * the status bar white, binds views, and styles the tabs while initTab fills the fragment list;
 * only then does initViewPager attach the adapter, which reads from that list. _activeCatIndex
 * records the page the two controls last agreed on.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class UploadOrderActivity  extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private TextView _titleLabel;
    private ImageView _backBtn;
    /**
     * Fixes the adapter's page count. It must match the number of fragments initTab adds (two), or
     * getItem would index past the list.
     */
    private static final int TAB_COUNT = 2;
    private int _activeCatIndex = 0;

    private CommonTabLayout _tabLayout;
    private ViewPager _viewPager;

    /**
     * A null context is silently ignored and nothing starts.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, UploadOrderActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Index equals page position: the type-1 form sits at page 0 and the type-2 form at page 1.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }

        setContentView(R.layout.activity_upload_order);
        _backBtn = findViewById(R.id.iv_back);
        _titleLabel = findViewById(R.id.tv_title);
        _tabLayout = findViewById(R.id.tabs);
        _viewPager = findViewById(R.id.leto_viewPager);

        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        _titleLabel.setText("上传订单号");
        initTabLayout(_tabLayout);

        initViewPager();
    }

    private void initViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A limit of 2 covers every page there is, so both forms and any typed order number stay
        // alive while switching tabs.
        _viewPager.setOffscreenPageLimit(2);
        _viewPager.addOnPageChangeListener(this);

        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
        _viewPager.setAdapter(adapter);

        // Tapping a tab moves the pager through onTabSelect, and swiping the pager moves the tab
        // through onPageSelected.
        _tabLayout.setOnTabSelectListener(this);
    }


    private void initTabLayout(CommonTabLayout tabLayout) {
        tabLayout.setTabPadding(0);
        tabLayout.setIndicatorMargin(0, 4, 0, 0);
        tabLayout.setIconVisible(false);
        tabLayout.setIndicatorWidth(20f);

        tabLayout.setIndicatorBounceEnable(true);
        tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
        tabLayout.setIndicatorCornerRadius(1f);
        tabLayout.setIndicatorHeight(3f);
        tabLayout.setTabSpaceEqual(true);

        tabLayout.setTextBold(0);
        tabLayout.setTextSelectColor(Color.parseColor("#000000"));
        tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
        tabLayout.setTextsize(16f);

        // Half the device width is turned from px to dp and 30 dp is subtracted, e.g. a 1080 px
        // screen at density 3 gives 180 - 30 = 150.
        tabLayout.setTabWidth(DensityUtil.px2dip(this, BaseAppUtil.getDeviceWidth(this)/2) - 30);

        initTab(tabLayout);
    }

    private void initTab(CommonTabLayout tabLayout) {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // Clearing first keeps a repeated call from appending a second pair of fragments behind
        // the first.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            mFragmentList.clear();
        }
        tabEntities.add(new TabEntity("淘宝/天猫", 0, 0));
        tabEntities.add(new TabEntity("京东", 0, 0));

        // Type 1 matches the fragment's TYPE_ORDER_NO and gets the first hint and help text; type
        // 2 falls into its else branch.
        mFragmentList.add(UploadOrderFragment.getInstance(1));
        mFragmentList.add(UploadOrderFragment.getInstance(2));

        tabLayout.setTabData(tabEntities);
    }


    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tab strip takes its labels from the tab entities, not
            // from the adapter.
            return "";
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Acts only when the page really changed. ViewPager.setCurrentItem also reports
        // onPageSelected, so a tab tap arrives here as well and brings the index and tab in line.
        if (_activeCatIndex != position) {
            _activeCatIndex = position;
            _tabLayout.setCurrentTab(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onTabSelect(int position) {
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
            _activeCatIndex = position;
        }
    }

    @Override
    public void onTabReselect(int position) {
        // Only moves the pager if it disagrees with the tab. Unlike onTabSelect, it leaves
        // _activeCatIndex to be updated by onPageSelected.
        if (_viewPager.getCurrentItem() != position) {
            _viewPager.setCurrentItem(position);
        }
    }

}
