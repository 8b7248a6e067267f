/*
 * A confirmation dialog built from one inflated layout, with a title, an optional message and
 * OK/cancel buttons. Both buttons report to a single DialogInterface.OnClickListener,
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, and then dismiss the dialog. The back key also reports
 * BUTTON_NEGATIVE, through the cancel listener or through onBackPressed depending on the
 * constructor used. Setters adjust text, colour, size and gravity after construction. show() shows
 * the window without focus, applies immersive full-screen flags, then makes the window focusable
 * again.
 */
package com.obdedor.wanwupai.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

public class LeboxCommonDialog extends Dialog{
	private TextView _titleLabel;
	private TextView _msgLabel;
	private TextView _cancelButton;
    private TextView _okButton;
    /**
     * Shared by both buttons and the back key; may be null, in which case clicks only dismiss.
     */
    private DialogInterface.OnClickListener _listener;
    /** Set where the cancel handler reports BUTTON_NEGATIVE. */
    private boolean _reportsOnCancel;

    /**
     * The shorter constructors pass empty text and no listener, so the message row starts hidden,
     * the cancel button is hidden and clicks only dismiss.
     */
    public LeboxCommonDialog(Context context) {
        this(context, "", "", false, null);
    }

    public LeboxCommonDialog(Context context, String title, String message) {
        this(context, title, message, false, null);
    }

    public LeboxCommonDialog(Context context, String title, String message, boolean showCancel) {
        this(context, title, message, showCancel, null);
    }

    /**
     * Plain-text variant using the wwp_modal_dialog style; back presses are reported by
     * onBackPressed because _reportsOnCancel stays false.
     */
    public LeboxCommonDialog(Context context, String title, String message, boolean showCancel, DialogInterface.OnClickListener listener) {
        super(context, R.style.wwp_modal_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        _listener = listener;

        _titleLabel = view.findViewById(R.id.title);
        _msgLabel = view.findViewById(R.id.message);
        _cancelButton = view.findViewById(R.id.cancel);
        _okButton = view.findViewById(R.id.ok);

        _titleLabel.setText(title);

        // An empty or null message hides the row; setMessage later does not change visibility, so
        // a row hidden here stays hidden.
        if (TextUtils.isEmpty(message))
            _msgLabel.setVisibility(View.GONE);

        _msgLabel.setText(message);

        if (!showCancel)
            _cancelButton.setVisibility(View.GONE);

        // Each handler notifies the listener before dismiss(), so the listener runs while the
        // dialog is still showing.
        _cancelButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_listener != null) {
                    _listener.onClick(LeboxCommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                return true;
            }
        });
        _okButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_listener != null) {
                    _listener.onClick(LeboxCommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                return true;
            }
        });

        setContentView(view);

        // Width is the screen size minus a 27 dp margin on each side; for example, with a 1080 px
        // width and dip2px returning 81, the width is 1080 - 162 = 918 px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only an Activity that requested SCREEN_ORIENTATION_LANDSCAPE takes the device height as
        // its base; any other context uses the device width.
        if (context instanceof Activity && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params.width = BaseAppUtil.getDeviceHeight(context) - DensityUtil.dip2px(context, 27) * 2;
        } else {
            params.width = BaseAppUtil.getDeviceWidth(context) - DensityUtil.dip2px(context, 27) * 2;
        }
    }

    /**
     * Spannable variant using the wwp_custom_dialog style; apart from that it differs only in
     * routing back and cancel through the OnCancelListener.
     */
    public LeboxCommonDialog(Context context, String title, SpannableString message, boolean showCancel, DialogInterface.OnClickListener listener) {
        super(context, R.style.wwp_custom_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        _listener = listener;

        _titleLabel = view.findViewById(R.id.title);
        _msgLabel = view.findViewById(R.id.message);
        _cancelButton = view.findViewById(R.id.cancel);
        _okButton = view.findViewById(R.id.ok);

        _titleLabel.setText(title);

        if (TextUtils.isEmpty(message))
            _msgLabel.setVisibility(View.GONE);

        _msgLabel.setText(message);

        if (!showCancel)
            _cancelButton.setVisibility(View.GONE);

        _cancelButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_listener != null) {
                    _listener.onClick(LeboxCommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                return true;
            }
        });
        _okButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if (_listener != null) {
                    _listener.onClick(LeboxCommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
                return true;
            }
        });

        // Setting this before the cancel listener makes onBackPressed skip its own report, so the
        // listener hears BUTTON_NEGATIVE once per back press, from onCancel.
        _reportsOnCancel = true;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (_listener != null) {
                    _listener.onClick(LeboxCommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        if (context instanceof Activity && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            params.width = BaseAppUtil.getDeviceHeight(context) - DensityUtil.dip2px(context, 27) * 2;
        } else {
            params.width = BaseAppUtil.getDeviceWidth(context) - DensityUtil.dip2px(context, 27) * 2;
        }
    }
    
    /**
     * Both branches call setText, since Button is a TextView subclass; unlike setPositiveText,
     * this does not change visibility.
     */
    public void setOkButtonText(String txt){
    	if(_okButton instanceof Button){
    		((Button)_okButton).setText(txt);
    	}else if(_okButton instanceof TextView){
    		_okButton.setText(txt);
    	}
    }

    /**
     * With the String constructors, this is the only place a back press reaches the listener;
     * super then cancels the dialog if it is cancelable.
     */
    @Override
    public void onBackPressed() {
        // Where the cancel handler reports the back key, it is not reported here a second time.
        if (_listener != null && !_reportsOnCancel) {
            _listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        super.onBackPressed();
    }

    public void setTitle(String title) {
        _titleLabel.setText(title);
    }

    public void setMessage(String message) {
        _msgLabel.setText(message);
    }
    
    public void setMessageTextColor(int color) {
    	_msgLabel.setTextColor(color);
    }
    
    /**
     * Forcing VISIBLE lets a button hidden at construction, such as cancel with showCancel false,
     * be brought back by giving it text.
     */
    public void setPositiveText(String text){
    	_okButton.setText(text);
    	_okButton.setVisibility(View.VISIBLE);
    }
    
    public void setNegativeText(String text){
    	_cancelButton.setText(text);
    	_cancelButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Replaces the guarded handler, so that button no longer calls _listener or dismisses the
     * dialog; the new listener must dismiss it.
     */
    public void setPositiveListener(View.OnClickListener listener){
    	_okButton.setOnClickListener(listener);
    }
    
    public void setNegativeListener(View.OnClickListener listener){
    	_cancelButton.setOnClickListener(listener);
    }

    public void setMessageAlign(int gravity) {
        _msgLabel.setGravity(gravity);
    }

    /**
     * The size is in raw pixels, not sp, so callers must scale it themselves.
     */
    public void setMessageTextSize(int size) {
        _msgLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void fullScreenImmersive(View view) {
	    // The guard skips devices below KitKat, where IMMERSIVE_STICKY does not exist.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
	    }
	}
    
    @Override
	public void show() {
    	// Showing the window while it is not focusable keeps it from taking focus before the
    	// immersive flags reach its decor view.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    	super.show();
    	// The decor view exists only once the dialog is shown, so this call must come after
    	// super.show().
    	fullScreenImmersive(getWindow().getDecorView()); 
    	// Clearing the flag afterwards lets the dialog receive touches and key events, including
    	// the back key that onBackPressed handles.
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

}
