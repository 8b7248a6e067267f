/*
 * Shows a dialog pinned to the bottom of the screen that offers WeChat, WeChat Moments and Weibo
 * as share targets, plus a close row. Each tap reports the choice to the listener given to
 * showDialog, then dismisses the dialog. The dialog and listener are held as instance state:
 * showDialog first dismisses any dialog this instance already shows, and dismiss drops the
 * listener so no later click can reach it.
 */
package com.obdedor.wanwupai.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.beans.SHARE_PLATFORM;
import com.obdedor.wanwupai.utils.BaseAppUtil;

public class SharePlatformDialog {

    private Dialog dialog;

    public interface ConfirmDialogListener {
        void setPlatform(SHARE_PLATFORM platform);
        void cancel();
    }

    private ConfirmDialogListener mListener;
    private Context mContext;


    public Dialog showDialog(Context ctx, final ConfirmDialogListener listener){
        // Closes any earlier dialog and clears its listener before the new listener is stored.
        dismiss();
        mListener = listener;
        View view = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_platform,null);
        dialog = new Dialog(ctx, R.style.wwp_custom_dialog);
        dialog.setContentView(view);
        // A touch outside dismisses the dialog without calling any listener method.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = BaseAppUtil.getDeviceWidth(ctx);

        LinearLayout ll_cancel = view.findViewById(R.id.leto_ll_close);
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss because dismiss sets mListener to null.
                if (mListener != null) {
                    mListener.cancel();
                }
                dismiss();
            }
        });

        LinearLayout wechat = view.findViewById(R.id.ll_wechat);
        LinearLayout wechatMoments = view.findViewById(R.id.ll_wechatmoments);
        LinearLayout weibo = view.findViewById(R.id.ll_weibo);

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setPlatform(SHARE_PLATFORM.WEIXIN);
                }
                dismiss();
            }
        });

        wechatMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setPlatform(SHARE_PLATFORM.WEIXIN_CIRCLE);
                }
                dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setPlatform(SHARE_PLATFORM.WEIBO);
                }
                dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * When no dialog has been shown yet, nothing happens and mListener is left as it is.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            mListener = null;
        }
    }
}
