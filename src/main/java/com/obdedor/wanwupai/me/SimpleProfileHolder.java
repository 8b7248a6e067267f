/*
 * A list row on the "me" page that shows either a signed-in profile (avatar, nickname, three money
 * figures) or a sign-in prompt, and sends taps to the income screen or to mobile login. The
 * constructor binds views, attaches click guards and registers with the default EventBus, so
 * onDestroy must run to unregister, or the bus keeps a reference to the holder. Every change to
 * the view state goes through updateProfile: onBind calls it directly, and the three event
 * subscribers post it to the main looper. User data comes from the shared ShareData.userInfo,
 * which is loaded from LoginManager when it is null.
 */
package com.obdedor.wanwupai.me;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.LoginResultBean;
import com.obdedor.wanwupai.beans.MeModuleBean;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.events.DataRefreshEvent;
import com.obdedor.wanwupai.events.LoginEvent;
import com.obdedor.wanwupai.events.LogoutEvent;
import com.obdedor.wanwupai.login.LoginManager;
import com.obdedor.wanwupai.login.MobileLoginActivity;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.GlideUtil;
import com.obdedor.wanwupai.widget.ClickGuard;
import com.obdedor.wanwupai.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleProfileHolder extends CommonViewHolder<MeModuleBean> {
    private TextView _nameLabel;
    private TextView _loginLabel;
    private TextView _desLabel;
    private ImageView _avatarView;
    private LinearLayout _unLoginLayout;
    private LinearLayout _loginLayout;
    /**
     * Context of the inflated row. It is used for login checks, starting activities and image
     * loading, and it is tested against Activity so updates stop once that activity is no longer
     * running.
     */
    Context _ctx;
    List<ImageView> energyImageList = new ArrayList<>();
    private FrameLayout _profileLayout;
    private LinearLayout _profileInfoLayout;
    private TextView _withdrawAmountLabel;
    private TextView _uncomputedAmountLabel;
    private TextView _incomingLabel;
    private TextView _allAmountLabel;

    public SimpleProfileHolder(View itemView) {
        super(itemView);
        _ctx = itemView.getContext();
        _nameLabel = itemView.findViewById(R.id.login_name);
        _loginLabel = itemView.findViewById(R.id.login_title);
        _desLabel = itemView.findViewById(R.id.login_des);
        _avatarView = itemView.findViewById(R.id.avatar);
        _unLoginLayout = itemView.findViewById(R.id.ll_unlogin);
        _loginLayout = itemView.findViewById(R.id.ll_login);
        _profileInfoLayout = itemView.findViewById(R.id.profile_container);
        _profileLayout = itemView.findViewById(R.id.profile_money);
        _withdrawAmountLabel = itemView.findViewById(R.id.withdraw_amount);
        _uncomputedAmountLabel = itemView.findViewById(R.id.uncomputed_amount);
        _allAmountLabel = itemView.findViewById(R.id.all_arrive_amount);
        _incomingLabel = itemView.findViewById(R.id.incoming);
        // Signed-in users open the income screen; anyone else is sent to login in TYPE_LOGIN mode
        // instead.
        _incomingLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (LoginManager.isSignedIn(_ctx)) {
                    IncomingActivity.start(_ctx);
                } else {
                    MobileLoginActivity.start(_ctx, MobileLoginActivity.TYPE_LOGIN);
                }

                return true;
            }
        });

        // This tap only acts when signed out. A signed-in tap on the profile block does nothing.
        _profileInfoLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (!LoginManager.isSignedIn(_ctx)) {
                    MobileLoginActivity.start(_ctx, MobileLoginActivity.TYPE_LOGIN);
                }
                return true;
            }
        });

        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a repeated register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SimpleProfileHolder create(Context context, ViewGroup parent) {
        // attachToRoot is false because parent only supplies layout params; the list adds the row
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.leto_mgc_me_profile_simple, parent, false);
        return new SimpleProfileHolder(v);
    }

    @Override
    public void onDestroy() {
        if (energyImageList != null) {
            energyImageList.clear();
        }

        // After this, posted events no longer reach a destroyed holder and the bus drops its
        // reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onBind(MeModuleBean data, int position) {
        // The bound bean and position are ignored. The row always reflects the current login state
        // and the cached user info.
        updateProfile();
    }

    private void updateProfile() {
        // If the context is an Activity that BaseAppUtil reports as not running, the whole update
        // is skipped, including resetting the profile click listener. A non-Activity context
        // always updates.
        if (_ctx != null && _ctx instanceof Activity) {
            if (!BaseAppUtil.isRunning((Activity) _ctx)) {
                return;
            }
        }

        if (LoginManager.isSignedIn(_ctx)) {
            // The shared cache is filled from stored login info only when it is null. Later calls
            // reuse the same object until something sets it back to null.
            if(ShareData.userInfo == null) {
                ShareData.userInfo = LoginManager.getUserLoginInfo(_ctx);
            }
            LoginResultBean item = ShareData.userInfo;

            _unLoginLayout.setVisibility(View.GONE);
            _loginLayout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(item.getAvatar())) {
                _avatarView.setImageResource(R.mipmap.default_avatar);
            } else {
                GlideUtil.loadCircle(_ctx, item.getAvatar(), _avatarView);
            }

            _nameLabel.setText(item.getNickname());
            // The withdrawable amount is shown as a bare number, while the two amounts below get a
            // "¥" prefix.
            _withdrawAmountLabel.setText(String.valueOf(item.getMoney()));
            _uncomputedAmountLabel.setText("¥" + item.getNon_money());
            _allAmountLabel.setText("¥" + item.getAll_money());

        } else {
            _unLoginLayout.setVisibility(View.VISIBLE);
            _loginLayout.setVisibility(View.GONE);
            // Resets the avatar, labels and amounts so that figures from a previous user are not
            // left on screen after logout.
            clearUserInfo();
        }

        // The listener is replaced on every update. It sends signed-out taps to login and ignores
        // signed-in taps.
        _profileLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (!LoginManager.isSignedIn(_ctx)) {
                    MobileLoginActivity.start(_ctx, MobileLoginActivity.TYPE_LOGIN);
                }
                return true;
            }
        });
    }

    private void clearUserInfo() {
        // The corner radius is 34 dp converted to pixels, for example about 102 px at density 3.
        GlideUtil.loadRoundedCorner(_ctx, R.mipmap.default_avatar, _avatarView, DensityUtil.dip2px(_ctx, 34));
        _unLoginLayout.setVisibility(View.VISIBLE);
        _loginLayout.setVisibility(View.GONE);
        _nameLabel.setText("");
        _loginLabel.setText(R.string.login_name_hint);
        _desLabel.setText(R.string.login_des_hint);

        // Placeholders use the same formats as the signed-in values: a bare number for
        // withdrawable and "¥" for the other two.
        _withdrawAmountLabel.setText("0.00");
        _uncomputedAmountLabel.setText("¥0.00");
        _allAmountLabel.setText("¥0.00");
    }

    /**
     * With BACKGROUND mode, the handler never runs on the main thread. So each subscriber posts
     * updateProfile to the main looper, because that method touches views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void doRefresh(DataRefreshEvent event) {
        WWPTrace.d("recv DataRefreshEvent");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateProfile();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void doLogin(LoginEvent event) {
        WWPTrace.d("recv LoginEvent");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateProfile();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void doLogout(LogoutEvent event) {
        WWPTrace.d("recv LogoutEvent");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateProfile();
            }
        });
    }
}
