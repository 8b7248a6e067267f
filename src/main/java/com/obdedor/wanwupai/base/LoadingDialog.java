package com.obdedor.wanwupai.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while something loads; cancelable with back.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // A bare ProgressBar is the whole content; there is no message text.
        setContentView(new ProgressBar(context));
        setCancelable(true);
    }
}
