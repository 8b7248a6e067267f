/*
 * Builds a screen with a RecyclerView whose MeHomeAdapter is given two MeModuleBean modules, plus
 * a shopping-cart entry that is visible only while the user is signed in. Views are built and
 * EventBus is registered in onCreateView; login and data-refresh events arrive on a background
 * thread and are posted to the main looper before they touch views. Pull-to-refresh only rebinds
 * the adapter and stops the spinner. onDestroy unregisters from EventBus and calls onDestroy on
 * each module.
 */
package com.obdedor.wanwupai.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.MeModuleBean;
import com.obdedor.wanwupai.cart.ShoppingCartActivity;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.login.MobileLoginActivity;
import com.obdedor.wanwupai.me.MeHomeAdapter;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends Fragment {
    View _rootView;
    MeHomeAdapter _meHomeAdapter;
    List<MeModuleBean> _moduleBeanList = new ArrayList<>();
    LinearLayout _shopping_cart;
    private RecyclerView _recyclerView;
    private SwipeRefreshLayout _refreshLayout;
    ViewGroup _adContainer;


    public MeFragment() {
    }

    /**
     * Factory that attaches an empty argument Bundle.
     */
    public static MeFragment create() {
        MeFragment fragment = new MeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        _rootView = inflater.inflate(R.layout.fragment_me_simple, container, false);
        _refreshLayout = _rootView.findViewById(R.id.refreshLayout);
        _recyclerView = _rootView.findViewById(R.id.recyclerView);
        _adContainer = _rootView.findViewById(R.id.ad_container);
        _shopping_cart = _rootView.findViewById(R.id.ll_shopping_cart);
        // Tapping the entry opens the cart for a signed-in user and the mobile login screen
        // otherwise.
        _shopping_cart.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (LoginManager.isSignedIn(getActivity()))
                    ShoppingCartActivity.start(getActivity());
                else
                    MobileLoginActivity.start(getActivity(), MobileLoginActivity.TYPE_LOGIN);
                return true;
            }
        });
        _refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Refresh only rebinds the existing modules; no data is reloaded here.
                if (_meHomeAdapter != null)
                    _meHomeAdapter.notifyDataSetChanged();
                // Posting defers stopping the spinner until after the current callback returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        // Checked first because onCreateView can run again when the view is recreated, and
        // registering twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The adapter gets its ad container and host fragment before the modules are set and
        // before it is attached to the list.
        _meHomeAdapter = new MeHomeAdapter(getActivity());
        _meHomeAdapter.setAdContainer(_adContainer);
        _meHomeAdapter.setFragment(this);
        initModules();
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtil.dip2px(getActivity(), 15), false));
        _recyclerView.setAdapter(_meHomeAdapter);
        return _rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreateView.
        EventBus.getDefault().unregister(this);
        for (MeModuleBean meModuleBean: _moduleBeanList)
            meModuleBean.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in state may have changed while the fragment was hidden, for example after the
        // login screen, so visibility is checked again each time the fragment resumes.
        if (_shopping_cart != null) {
            if (LoginManager.isSignedIn(getActivity())) {
                _shopping_cart.setVisibility(View.VISIBLE);
            } else {
                _shopping_cart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on a background thread, so the visibility change is posted to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void doLogin(LoginEvent event) {
        WWPTrace.d("recv LoginEvent");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (_shopping_cart != null) {
                    if (LoginManager.isSignedIn(getActivity())) {
                        _shopping_cart.setVisibility(View.VISIBLE);
                    } else {
                        _shopping_cart.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Any DataRefreshEvent rebinds every module on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void refreshCoin(DataRefreshEvent dataRefreshEvent) {
        WWPTrace.d("recv DataRefreshEvent");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
               _meHomeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initModules() {
        // A recreated view starts from an empty list, so no module is added twice.
        _moduleBeanList.clear();
        _moduleBeanList.add(new MeModuleBean(1));
        _moduleBeanList.add(new MeModuleBean(2));
        _meHomeAdapter.setModels(_moduleBeanList);
    }
}
