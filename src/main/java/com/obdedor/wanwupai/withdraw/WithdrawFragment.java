/*
 * Runs the withdraw screen. It shows the balance, either the bound account or a prompt to bind
 * one, a three-column grid of withdraw amounts, and hint text. Withdraw info and the amount list
 * come from ApiUtil callbacks, and every view change from them goes through runOnUiThread.
 * startWithdraw does nothing until both _points and _userInfo have loaded. EventBus registration
 * in onCreateView and unregistration in onDestroyView bound the window in which a DataRefreshEvent
 * re-fetches the withdraw info.
 */
package com.obdedor.wanwupai.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseFragment;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.UserWithdrawInfoBean;
import com.obdedor.wanwupai.beans.WithdrawItem;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IGetUserInfoListener;
import com.obdedor.wanwupai.listeners.IGetUserWithDrawInfoListener;
import com.obdedor.wanwupai.listeners.IGetWithDrawPointListener;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.login.MobileLoginActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.utils.ToastUtils;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.GridSpacingItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现相关
 */
public class WithdrawFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; the adapter also takes its context to build item holders.
     */
    private View _rootView;
    private RecyclerView _listView;
    private Button _withdrawButton;
    private LinearLayout _withdrawAccountLayout;
    private LinearLayout _bindAccountLayout;

    TextView _amountLabel;
    TextView _accountLabel;
    private TextView _hintText;
    /**
     * Null until the first successful getUserWithdrawInfo callback, and kept at its last value
     * when a later fetch fails.
     */
    UserWithdrawInfoBean _userInfo;

    /**
     * Replaced whole on each non-null fetch result and null before that. The selection lives in
     * each item's selected flag, not in this fragment.
     */
    private List<WithdrawItem> _points;
    /**
     * Recomputed from the flags on every startWithdraw call, so it is only meaningful inside that
     * call.
     */
    private WithdrawItem _selectedItem;

    public static WithdrawFragment create() {
        return new WithdrawFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final Context context = getContext();
        _rootView = inflater.inflate(R.layout.leto_mgc_withdraw_fragment, container, false);
        _listView = _rootView.findViewById(R.id.leto_list);
        _withdrawButton = _rootView.findViewById(R.id.btn_withdraw);
        _withdrawAccountLayout = _rootView.findViewById(R.id.ll_withdraw_account);
        _bindAccountLayout = _rootView.findViewById(R.id.ll_account_bind);
        _amountLabel = _rootView.findViewById(R.id.tv_amount);
        _accountLabel = _rootView.findViewById(R.id.withdraw_account);
        _hintText = _rootView.findViewById(R.id.leto_hint);

        // The cached balance shows at once, and updateUI overwrites it once the fresh withdraw
        // info arrives.
        if (ShareData.userInfo != null) {
            _amountLabel.setText(ShareData.userInfo.getMoney());
        }
        _withdrawButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                startWithdraw();
                return true;
            }
        });

        // This first pass uses the cached ShareData.userWithdrawInfo and runs again after each
        // successful fetch.
        setWithDrawAccountStatus();

        // Three columns with 10 dp spacing converted to pixels. The adapter reports 0 items until
        // _points is set.
        _listView.setLayoutManager(new GridLayoutManager(context, 3));
        _listView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(context, 10), false));
        _listView.setAdapter(new WithdrawAdapter());

        // 获取提现信息
        getUserWithdrawInfo();
        // 构建提现 type
        buildWithdrawType();

        // The check keeps the fragment from registering twice when its view is recreated, because
        // EventBus throws if the same subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return _rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list request is sent only after the view exists, because onGetWithdrawList notifies
        // _listView's adapter.
        doGetWithdrawList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration from onCreateView, so events stop reaching a fragment whose
        // views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the bind prompt when the cached info, its ali_info, or its account is missing or
     * empty. Otherwise it shows the account and removes the prompt's click listener.
     */
    private void setWithDrawAccountStatus() {
        if (null == ShareData.userWithdrawInfo
                || null == ShareData.userWithdrawInfo.getAli_info()
                || TextUtils.isEmpty(ShareData.userWithdrawInfo.getAli_info().account)) {
            _withdrawAccountLayout.setVisibility(View.GONE);
            _bindAccountLayout.setVisibility(View.VISIBLE);
            _bindAccountLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    // Signing in comes first. A signed-in user whose cached userInfo has no zfb_id
                    // opens the bind screen, and any other case does nothing.
                    if (!LoginManager.isSignedIn(getActivity())) {
                        MobileLoginActivity.start(getActivity());
                        return true;
                    }
                    if (ShareData.userInfo != null && TextUtils.isEmpty(ShareData.userInfo.getZfb_id())) {
                        AliPayBindActivity.start(getActivity());
                    }
                    return true;
                }
            });

        } else {
            _withdrawAccountLayout.setVisibility(View.VISIBLE);
            _bindAccountLayout.setVisibility(View.GONE);
            _accountLabel.setText(ShareData.userWithdrawInfo.getAli_info().account);
            _bindAccountLayout.setOnClickListener(null);
        }
    }

    /**
     * Delivered on the main thread. This fragment also posts the event itself after a withdraw is
     * accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(DataRefreshEvent event) {
        getUserWithdrawInfo();
    }

    /**
     * Drops the runnable silently when the fragment is not attached to an activity.
     */
    private void runOnUiThread(Runnable r) {
        if (null != getActivity()) {
            getActivity().runOnUiThread(r);
        }
    }

    /**
     * Does nothing until the amount list and the withdraw info have loaded.
     */
    private void startWithdraw() {
        // Checks run in order: data loaded, an amount selected, signed in, enough balance. Only
        // then is the request sent.
        if (null == _points || null == _userInfo) {
            return;
        }

        _selectedItem = null;
        for (WithdrawItem item : _points) {
            if (item.isSelected()) {
                _selectedItem = item;
                break;
            }
        }

        final Context context = getContext();
        if (null == _selectedItem) {
            ToastUtil.s(getActivity(), "请选择提现金额");
            return;
        }
        if (!LoginManager.isSignedIn(context)) {
            MobileLoginActivity.start(context);
            return;
        }

        final double targetAmount = _selectedItem.amount;
        // The balance string is parsed as a double, and non-numeric text throws
        // NumberFormatException. For example, money "5.00" against a 10.0 item gives 5.0 < 10.0,
        // so the insufficient-balance toast shows.
        double balance = Double.parseDouble(_userInfo.money);
        if (balance < targetAmount) {
            ToastUtil.s(getActivity(), "您的余额不足～");
            return;
        }
        // The chosen item is stored globally before the request, whatever the request's outcome.
        ShareData.withdrawItem = _selectedItem;
        // The amount is sent as text, so 10.0 becomes "10.0".
        ApiUtil.applyCash(targetAmount + "", new ICommonListener() {
            @Override
            public void onSuccess() {
                // After the application is accepted, the user info is reloaded. Success and
                // failure of that reload both end the same way: post a refresh, toast, and close
                // the activity.
                ApiUtil.getUserInfo(getActivity(), new IGetUserInfoListener() {
                    @Override
                    public void onSuccess(LoginResultBean userInfo) {
                        // Skips the UI work if the activity is no longer running.
                        if (!BaseAppUtil.isRunning(getActivity())) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new DataRefreshEvent());
                                ToastUtils.s(getActivity(), "提现已接受，请耐心等待审核发放");
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(String code, String message) {
                        // A failed reload is only logged. The withdraw itself was already
                        // accepted.
                        WWPTrace.d("Withdraw", "getUserInfo fail: code=" + code + ", message=" + message);

                        if (!BaseAppUtil.isRunning(getActivity())) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new DataRefreshEvent());
                                ToastUtils.s(getActivity(), "提现已接受，请耐心等待审核发放");
                                getActivity().finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(String code, String message) {

                // Shows the server's message on failure. Unlike the success path, this calls
                // getActivity() directly after the running check.
                if (!BaseAppUtil.isRunning(getActivity())) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.s(getActivity(), message);
                    }
                });
            }
        });
    }

    /**
     * Selection is single-choice, and each cell's click handler is this adapter.
     */
    private class WithdrawAdapter extends RecyclerView.Adapter<WithdrawItemHolder> implements View.OnClickListener {
        @Override
        public WithdrawItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WithdrawItemHolder holder = WithdrawItemHolder.create(_rootView.getContext());
            holder.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(WithdrawItemHolder holder, int position) {
            WithdrawItem item = _points.get(position);
            holder.onBind(item, position);
        }

        @Override
        public int getItemCount() {
            return _points == null ? 0 : _points.size();
        }

        @Override
        public void onClick(View v) {
            // Reads the position that WithdrawItemHolder.onBind stored as the view's tag.
            int position = (int) v.getTag();

            // Every flag is cleared before the tapped one is set, so at most one item stays
            // selected. notifyDataSetChanged then rebinds every cell.
            for (WithdrawItem item : _points) {
                item.setSelected(false);
            }
            _points.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * 构建提现类型
     */
    public void buildWithdrawType() {

    }

    /**
     * The bean is stored on the callback's thread, and the view updates follow on the UI thread. A
     * failure is only logged.
     */
    private void getUserWithdrawInfo() {
        ApiUtil.getUserWithdrawInfo(new IGetUserWithDrawInfoListener() {
            @Override
            public void onSuccess(UserWithdrawInfoBean bean) {
                _userInfo = bean;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                        setWithDrawAccountStatus();
                    }
                });
            }

            @Override
            public void onFail(String code, String message) {
                WWPTrace.d("withdraw", "获取用户提现信息： code=" + code + ", msg=" + message);
            }
        });
    }

    /**
     * Does nothing while _userInfo is null. The account label is left unchanged when ali_info is
     * absent.
     */
    private void updateUI() {
        if (null != _userInfo) {
            _amountLabel.setText(_userInfo.money);
            if (null != _userInfo.ali_info) {
                _accountLabel.setText(_userInfo.ali_info.account);
            }

            if (_userInfo.content != null) {
                String hint = "";
                // Each line is followed by a blank line, so ["a", "b"] becomes "a\n\nb\n\n".
                for (String line : _userInfo.content) {
                    hint += line + "\n\n";
                }
                _hintText.setText(hint);
            }
        }
    }

    private void doGetWithdrawList() {
        ApiUtil.getWithdrawPointInfo(getContext(), new IGetWithDrawPointListener() {
            @Override
            public void onSuccess(List<WithdrawItem> result) {
                // A null result leaves the previous list and the loading state untouched.
                if (result != null) {
                    _points = result;
                    onGetWithdrawList();
                }
            }

            @Override
            public void onFail(String code, String message) {
                WWPTrace.d("withdraw", "获取用户提现信息： code=" + code + ", msg=" + message);
            }
        });
    }

    /**
     * The first item is preselected, so a withdraw can go ahead without a tap. The flag is set on
     * the callback thread, before the UI-thread refresh.
     */
    private void onGetWithdrawList() {
        if (_points != null && !_points.isEmpty()) {
            _points.get(0).setSelected(true);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _listView.getAdapter().notifyDataSetChanged();
                dismissLoading();
            }
        });
    }
}
