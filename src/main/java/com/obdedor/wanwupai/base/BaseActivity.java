package com.obdedor.wanwupai.base;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.obdedor.wanwupai.utils.BaseAppUtil;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Null until a subclass creates the dialog; it is never created here.
     */
    protected LoadingDialog _loadingDialog;

    /**
     * Whether the activity can still show results: not finishing and not destroyed.
     */
    public boolean isRunning(Activity activity) {
        return BaseAppUtil.isRunning(activity);
    }

    /**
     * This does nothing when no dialog exists or it is hidden, so it can run after every load.
     */
    public void dismissLoading() {
        if (_loadingDialog != null && _loadingDialog.isShowing()) {
            _loadingDialog.dismiss();
        }
    }
}
