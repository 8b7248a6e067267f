/*
 * Hosts three tab fragments in one container under a row of three labels, creating each on first
 * show and afterwards hiding and showing them, so each keeps its state. onCreate wires the labels,
 * registers with EventBus and starts the product-menu request, but shows no tab itself; the first
 * tab normally appears when that request calls back, on success or failure. showTab is the one
 * route for switching, used by label clicks, the menu callbacks and TabSwitchEvent. It keeps
 * _curTab and the label colours in step with what is visible.
 */
package com.obdedor.wanwupai.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.HomeProductMenu;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.TabSwitchEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.IGetProductMenuListListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The launcher: bottom tabs 首页, 分类 and 我的. The product menu that the home tab is built from
 * is fetched first; TabSwitchEvent shows the tab it names.
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";

    /**
     * Tab indexes are also positions in _tabs and _tabLabels, so they must match the label order
     * built in onCreate.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_ME = 2;

    /**
     * One slot per tab, filled lazily by showTab; a filled slot has already been added to the
     * container.
     */
    private final Fragment[] _tabs = new Fragment[3];
    private TextView[] _tabLabels;
    /**
     * -1 means no tab has been shown yet, which is when the menu callbacks pick TAB_HOME.
     */
    private int _curTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        _tabLabels = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_category), findViewById(R.id.tab_me)};
        for (int i = 0; i < _tabLabels.length; i++) {
            // Copy of i for the listener to capture, since the loop variable itself is not
            // effectively final.
            final int index = i;
            _tabLabels[i].setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    showTab(index);
                    return true;
                }
            });
        }
        // Registered here and unregistered in onDestroy, so onTabSwitch receives events only
        // between the two.
        EventBus.getDefault().register(this);
        loadProductMenu();
    }

    /**
     * The home tab reads ShareData._homeProductType when it is made, so it waits for the menu;
     * without the server the saved copy stands in.
     */
    private void loadProductMenu() {
        ApiUtil.getProductMenu(this, new IGetProductMenuListListener() {
            @Override
            public void onSuccess(List<HomeProductMenu> menus) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If a tab is already showing, showTab returns at once because index
                        // equals _curTab, so this only opens the home tab when none is shown yet.
                        showTab(_curTab < 0 ? TAB_HOME : _curTab);
                    }
                });
            }

            @Override
            public void onFail(String code, String message) {
                WWPTrace.e(TAG, "product menu fail: code=" + code + ", msg=" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String saved = FileExtendUtil.loadStringFromFile(HomeActivity.this, FileExtendUtil.HOME_PRODUCT_MENU);
                        // The saved menu is parsed only when nothing has filled
                        // ShareData._homeProductType yet and the saved text is non-empty;
                        // otherwise the field is left as it is.
                        if (ShareData._homeProductType == null && !TextUtils.isEmpty(saved)) {
                            ShareData._homeProductType = new Gson().fromJson(saved, new TypeToken<List<HomeProductMenu>>() {
                            }.getType());
                        }
                        showTab(_curTab < 0 ? TAB_HOME : _curTab);
                    }
                });
            }
        });
    }

    private Fragment createTab(int index) {
        switch (index) {
            case TAB_CATEGORY:
                return TabCategoryFragment.newInstance();
            case TAB_ME:
                return MeFragment.create();
            default:
                return TabHomeCategoryFragment.newInstance();
        }
    }

    public void showTab(int index) {
        // Ignores calls once the activity is finishing or destroyed, out-of-range indexes and the
        // tab already shown, e.g. showTab(3) or a second tap on the current label.
        if (!isRunning(this) || index < 0 || index >= _tabs.length || index == _curTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the previous tab needs hiding, since every other tab was hidden when it was left.
        if (_curTab >= 0 && _tabs[_curTab] != null) {
            transaction.hide(_tabs[_curTab]);
        }
        if (_tabs[index] == null) {
            _tabs[index] = createTab(index);
            transaction.add(R.id.home_container, _tabs[index]);
        } else {
            transaction.show(_tabs[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, e.g. an event arriving in the background, at the cost of the change being
        // missing from that saved state.
        transaction.commitAllowingStateLoss();
        _curTab = index;
        for (int i = 0; i < _tabLabels.length; i++) {
            _tabLabels[i].setTextColor(i == index ? Color.parseColor("#FF3144") : Color.parseColor("#666666"));
        }
    }

    /**
     * MAIN thread mode means a TabSwitchEvent posted from any thread runs its fragment transaction
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitch(TabSwitchEvent event) {
        showTab(event.tabindex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
