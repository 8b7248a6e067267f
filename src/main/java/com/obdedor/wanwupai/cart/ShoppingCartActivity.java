/*
 * Hosts two lists in a ViewPager, the cart at position 0 and the favourites at position 1, with a
 * tab strip kept in step with the pager both ways. Edit mode shows a bottom bar whose select-all
 * and delete act only on the page now shown. Changing page or mode clears the picks on both lists
 * and leaves editing on for at most the current page. Each list reports its pick count back
 * through onSelect, which sets the delete button's label and enabled state. The screen stays
 * registered on EventBus from onCreate to onDestroy and closes itself on a TabSwitchEvent.
 */
package com.obdedor.wanwupai.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.events.TabSwitchEvent;
import com.obdedor.wanwupai.favorite.FavoriteListFragment;
import com.obdedor.wanwupai.listeners.IFavoriteSelectListener;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.tablayout.CommonTabLayout;
import com.obdedor.wanwupai.widget.tablayout.entity.TabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.CustomTabEntity;
import com.obdedor.wanwupai.widget.tablayout.listener.OnTabSelectListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The cart and the favourites, each on its tab. 编辑 lets rows be picked; 全选 picks them all and
 * 删除 removes the picked ones, through the lists' own methods.
 */
public class ShoppingCartActivity extends BaseActivity implements IFavoriteSelectListener {

    /**
     * The array's length also sets the pager's page count, so the order here must match getItem's
     * mapping from position to fragment.
     */
    private static final String[] TITLES = {"购物车", "收藏"};

    /**
     * Both fragments are created once and held here so the edit bar can call into whichever one is
     * shown.
     */
    private ShoppingCartListFragment _cartFragment;
    private FavoriteListFragment _favoriteFragment;
    private ViewPager _viewPager;
    private CommonTabLayout _tabLayout;
    private TextView _editView;
    private View _editBar;
    private CheckBox _selectAllView;
    private TextView _deleteView;
    /**
     * Changed only through setEditing, which also resets the picks and the delete button.
     */
    private boolean _editing;

    /**
     * Does nothing when context is null.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ShoppingCartActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        ImageView backView = findViewById(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_title)).setText("购物车");
        _editView = findViewById(R.id.tv_edit);
        _editBar = findViewById(R.id.ll_edit_bar);
        _selectAllView = findViewById(R.id.cb_select_all);
        _deleteView = findViewById(R.id.tv_delete);
        _tabLayout = findViewById(R.id.tabs);
        _viewPager = findViewById(R.id.viewPager);

        _cartFragment = ShoppingCartListFragment.getInstance(ShoppingCartListFragment.TYPE_PRODUCT);
        _favoriteFragment = FavoriteListFragment.getInstance(FavoriteListFragment.TYPE_PRODUCT);
        // Both lists report their pick counts to this activity through onSelect.
        _cartFragment.setSelectListener(this);
        _favoriteFragment.setSelectListener(this);
        // getItem returns the same held instances each time: position 0 is the cart and every
        // other position the favourites.
        _viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? _cartFragment : _favoriteFragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });

        // One tab per title, in the pager's page order, so tab and page indexes match.
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : TITLES) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        _tabLayout.setTabData(tabs);
        // Both the selected text and the indicator use one ARGB colour; unselected text uses
        // another.
        _tabLayout.setIndicatorColor(0xFFFF3144);
        _tabLayout.setTextSelectColor(0xFFFF3144);
        _tabLayout.setTextUnselectColor(0xFF333333);
        _tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager, and the pager listener below moves the tab, so the
                // two stay in step from either side.
                _viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        _viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                _tabLayout.setCurrentTab(position);
                // Switching page leaves edit mode and clears picks on both lists, so a selection
                // never carries over to the other page.
                setEditing(false);
            }
        });

        backView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });
        _editView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Toggles edit mode; setEditing resets the picks whichever way it goes.
                setEditing(!_editing);
                return true;
            }
        });
        // A CheckBox toggles itself before onClick runs, so isChecked is already the new state.
        // Checking picks every row on the current page, and unchecking clears them.
        _selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_viewPager.getCurrentItem() == 0) {
                    _cartFragment.selectAllItem(_selectAllView.isChecked());
                    _cartFragment.onSelect(ShoppingCartListFragment.TYPE_PRODUCT, 0);
                } else {
                    _favoriteFragment.selectAllItem(_selectAllView.isChecked());
                    _favoriteFragment.onSelect(FavoriteListFragment.TYPE_PRODUCT, 0);
                }
            }
        });
        _deleteView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // Deletes only from the page now shown, then unchecks select-all because the
                // picked rows are gone.
                if (_viewPager.getCurrentItem() == 0) {
                    _cartFragment.deleteSelected();
                    _cartFragment.onSelect(ShoppingCartListFragment.TYPE_PRODUCT, 0);
                } else {
                    _favoriteFragment.deleteSelected();
                    _favoriteFragment.onSelect(FavoriteListFragment.TYPE_PRODUCT, 0);
                }
                _selectAllView.setChecked(false);
                return true;
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so the TabSwitchEvent handler runs
        // only while this screen exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks are cleared on both lists before edit is enabled, and only the current page gets it.
     * onSelect(0, 0) then resets the delete button to 删除(0), disabled. For example, entering edit
     * on page 1 enables the favourites and leaves the cart disabled.
     */
    private void setEditing(boolean editing) {
        _editing = editing;
        _editView.setText(editing ? "完成" : "编辑");
        _editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        _selectAllView.setChecked(false);
        _cartFragment.clearSelected();
        _favoriteFragment.clearSelected();
        _cartFragment.setEditEnable(editing && _viewPager.getCurrentItem() == 0);
        _favoriteFragment.setEditEnable(editing && _viewPager.getCurrentItem() == 1);
        onSelect(0, 0);
    }

    /** A list reports how many of its rows are picked. */
    @Override
    public void onSelect(int platform, int selectCount) {
        // For example, 3 picks give 删除(3), enabled, and 0 picks give 删除(0), disabled. platform is
        // not used here.
        _deleteView.setText("删除(" + selectCount + ")");
        _deleteView.setEnabled(selectCount > 0);
    }

    /** "去首页" on an empty list: the launcher shows the home tab once this screen closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSwitch(TabSwitchEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, EventBus would keep a reference to
        // the finished activity.
        EventBus.getDefault().unregister(this);
    }
}
