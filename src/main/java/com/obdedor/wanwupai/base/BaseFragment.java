/*
 * Gives every fragment a shared loading-dialog slot and a way to close it.
 */
package com.obdedor.wanwupai.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    protected LoadingDialog _loadingDialog;

    /**
     * Does nothing when no dialog was ever created or it is already hidden.
     */
    public void dismissLoading() {
        if (_loadingDialog != null && _loadingDialog.isShowing()) {
            _loadingDialog.dismiss();
        }
    }
}
