/*
 * Shows the user's income screen: a balance label, a withdraw link and three tabbed
 * IncomingFragment pages that differ only in the number passed to getInstance. onCreate builds the
 * fragments into mFragmentList, which PagerAdapter serves by position, and links CommonTabLayout
 * to the ViewPager through onTabSelect. The balance comes from ShareData.userInfo, a shared static
 * that initData loads on demand. It is reloaded whenever a DataRefreshEvent arrives over EventBus.
 * The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.obdedor.wanwupai.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;
import com.obdedor.wanwupai.withdraw.WithdrawActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 我的收入页面
 *
 */

public class IncomingActivity extends BaseActivity implements OnTabSelectListener, ViewPager.OnPageChangeListener {
  /**
   * Key under which the support fragment manager stores its fragment state in the saved Bundle.
   */
  private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
  private static final String TAG = "IncomingActivity";
  private ImageView _backBtn;
  /**
   * 中间的标题栏
   */
  private TextView _titleLabel;

  CommonTabLayout _tabLayout;
  ViewPager _viewPager;
  int _activeCatIndex = 0;
  List<Fragment> mFragmentList = new ArrayList<>();
  Fragment _historyFragment;
  Fragment _unarriveFragment;
  Fragment _arriveFragment;
  Fragment _invisibleFragment;
  Fragment _firstRankFragment;
  String[] titleName = {"资金记录","即将到账","已到账"};
  /*余额金额*/
  private TextView _amountLabel;
  private int _gameCenterPosId;
  /*提现*/
  private TextView _withdrawLabel;

  public static void start(Context context) {
    if (context == null)
      return;
    Intent intent = new Intent(context, IncomingActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // From Lollipop the status bar turns transparent and content lays out beneath it, with dark
    // icons requested through the light-status-bar flag, which is honoured only from API 23.
    // KitKat falls back to a translucent status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setStatusBarColor(Color.TRANSPARENT);
      window.getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
              WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    if (savedInstanceState != null) {
      savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
    }
    setContentView(R.layout.activity_incoming);

    _backBtn = findViewById(R.id.iv_back);
    _titleLabel = findViewById(R.id.tv_title);
    _tabLayout = findViewById(R.id.leto_tabs);
    _viewPager = this.findViewById(R.id.leto_viewPager);
    _amountLabel = findViewById(R.id.withdraw_amount);
    _withdrawLabel =findViewById(R.id.withdraw);

    _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
      @Override
      public boolean onClicked() {
        finish();
        return true;
      }
    });

    _withdrawLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
      @Override
      public boolean onClicked() {
        WithdrawActivity.start(IncomingActivity.this);
        return true;
      }
    });
    _titleLabel.setText("我的收入");
    // Page order here must match titleName, because PagerAdapter takes the count and titles from
    // titleName but the fragments from mFragmentList at the same position.
    _historyFragment = IncomingFragment.getInstance(_gameCenterPosId, 4);
    _unarriveFragment = IncomingFragment.getInstance(_gameCenterPosId, 1);
    _arriveFragment = IncomingFragment.getInstance(_gameCenterPosId, 2);

    mFragmentList.add(_historyFragment);
    mFragmentList.add(_unarriveFragment);
    mFragmentList.add(_arriveFragment);

    // A limit of 3 exceeds the page count minus one, so all three fragments stay alive once
    // created.
    _viewPager.setOffscreenPageLimit(3);
    _viewPager.addOnPageChangeListener(this);
    PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
    _viewPager.setAdapter(pagerAdapter);
    // Jumps without animation only when the starting index differs from the pager's current page.
    if (_viewPager.getCurrentItem() != _activeCatIndex) {
      _viewPager.setCurrentItem(_activeCatIndex, false);
    }

    _tabLayout.setOnTabSelectListener(this);
    _tabLayout.setTabPadding(0f);
    _tabLayout.setIndicatorMargin(0, 4, 0, 0);
    _tabLayout.setIconVisible(false);
    _tabLayout.setIndicatorWidth(20f);
    _tabLayout.setIndicatorBounceEnable(true);
    _tabLayout.setIndicatorColor(Color.parseColor("#ff3144"));
    _tabLayout.setIndicatorCornerRadius(1f);
    _tabLayout.setIndicatorHeight(3f);
    _tabLayout.setTabSpaceEqual(true);
    _tabLayout.setTextBold(0);
    _tabLayout.setTextSelectColor(Color.parseColor("#ff3144"));
    _tabLayout.setTextUnselectColor(Color.parseColor("#000000"));
    _tabLayout.setTextsize(14);

    // The width is a quarter of the device width less dip2px(40), converted back through px2dip.
    // For example, on a 1080 px screen where dip2px(40) gives 120, the quarter is 240 px before
    // conversion.
    _tabLayout.setTabWidth(DensityUtil.px2dip(this, (BaseAppUtil.getDeviceWidth(this) - DensityUtil.dip2px(this, 40)) / 4));
    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    // One text-only tab per title, with 0 for both icon arguments since icons are hidden above.
    for (int i = 0; i < titleName.length; i++) {
      TabEntity tabEntity = new TabEntity(titleName[i], 0, 0);
      tabEntities.add(tabEntity);
    }

    _tabLayout.setTabData(tabEntities);
    _tabLayout.setCurrentTab(0);

    initData();

    // The check avoids registering twice, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  private void initData() {
    // When signed out, the balance label is left untouched. When signed in, the cached user info
    // is fetched from LoginManager only if absent, and the second null check covers a failed
    // fetch.
    if (LoginManager.isSignedIn(this)) {
      if (ShareData.userInfo == null) {
        ShareData.userInfo = LoginManager.getUserLoginInfo(this);
      }
      if (ShareData.userInfo != null) {
        _amountLabel.setText(String.valueOf(ShareData.userInfo.getMoney()));
      }
    }
  }

  @Override
  public void onTabSelect(int position) {
    // A tab tap moves the pager only when it shows a different page.
    if (_viewPager.getCurrentItem() != position) {
      _viewPager.setCurrentItem(position);
    }
  }

  @Override
  public void onTabReselect(int position) {
    if (_viewPager.getCurrentItem() != position) {
      _viewPager.setCurrentItem(position);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Removing the fragment manager's state after super has written it means a recreated activity
    // finds no saved fragments to restore, so onCreate works with the fresh instances it builds.
    if (outState != null) {
      outState.remove(BUNDLE_FRAGMENTS_KEY);
    }
    // Lets the Umeng share SDK keep its own state in the same Bundle.
    UMShareAPI.get(this).onSaveInstanceState(outState);
    WWPTrace.d(TAG, "onSaveInstanceState");
  }


  /**
   * Delivered on a background thread, so the reload is posted to the main looper because initData
   * writes to a TextView.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void refreshData(DataRefreshEvent event) {
    WWPTrace.d("recv DataRefreshEvent");
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        initData();
      }
    });
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * Returns the prebuilt fragments rather than creating new ones in getItem. The count and titles
   * come from the three-entry titleName array.
   */
  private class PagerAdapter extends FragmentPagerAdapter {
    public PagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return titleName.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titleName[position];
    }

    @Override
    public Fragment getItem(int position) {
      return mFragmentList.get(position);
    }
  }
}
