/*
 * Shows the account's current phone number and starts the unbind step of a number change. Tapping
 * the SMS button asks ApiUtil.sendSMS for a code for that number. On success it starts a
 * 120-second countdown on the button and opens MobileSMSActivity in mode 3. A failure with code
 * 313 opens that screen too; any other failure only shows the message. When that screen returns
 * result 1, this screen opens MobileLoginActivity in change mode and closes.
 */
package com.obdedor.wanwupai.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.constants.ShareData;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.BaseAppUtil;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.PhoneUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

public class MobileUnBindActivity extends BaseActivity {
    /**
     * Request code for both screens launched from here; onActivityResult acts only when this value
     * comes back.
     */
    private static final int REQUEST_CODE = 101;
    private static final String TAG = "MobileUnBindActivity";
    private ImageView _backBtn;
    private Button _smsBtn;
    private TextView _serviceBtn;
    private TextView _mobileBtn;

    /**
     * Created during construction on the main thread, so the countdown ticks posted to it run on
     * the main thread and may touch the button.
     */
    Handler handler = new Handler();

    /**
     * Countdown: the remaining seconds are stored in the button's tag and read back each tick. For
     * example, 120 shows "120秒", then "119秒" one second later, and so on down to 0, which
     * re-enables the button. The ticks still pending are dropped when the screen is destroyed.
     */
    private void startCodeTime(int code) {
        _smsBtn.setTag(code);
        if (code <= 0) {
            _smsBtn.setText("获取验证码");
            _smsBtn.setClickable(true);
            _smsBtn.setEnabled(true);
        } else {
            _smsBtn.setClickable(false);
            _smsBtn.setEnabled(false);
            _smsBtn.setText(code + "秒");

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Each tick reads the value stored in the tag rather than the captured
                    // parameter, then passes one less to the next call.
                    int code = (int) _smsBtn.getTag();

                    startCodeTime(code - 1);
                }
            }, 1000);
        }
    }

    /**
     * Plain launch with no result expected; nothing happens when context is null.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MobileUnBindActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Launch for a result with the request code also placed in the intent extras; nothing happens
     * when activity is null.
     */
    public static void startActivityByRequestCode(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, MobileUnBindActivity.class);
            intent.putExtra("REQUEST_CODE", requestCode);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }
        setContentView(R.layout.activity_mobile_bind_pre);

        _backBtn = findViewById(R.id.iv_back);
        _mobileBtn = findViewById(R.id.login_mobile);
        _smsBtn = findViewById(R.id.btn_send_sms);
        _serviceBtn = findViewById(R.id.btn_service);

        // ShareData.userInfo must already be loaded here. The label shows the number with gaps
        // from PhoneUtil.addGap, while sendSMS and the verification screen get the raw number.
        String mobile = ShareData.userInfo.getMobile();
        String newMobile = PhoneUtil.addGap(mobile);

        _mobileBtn.setText(newMobile);


        _backBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                finish();
                return true;
            }
        });

        _smsBtn.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The code is sent to the stored number; the user types nothing on this screen.
                ApiUtil.sendSMS(ShareData.userInfo.getMobile(), new ICommonListener() {

                    @Override
                    public void onSuccess() {
                        if (BaseAppUtil.isRunning(MobileUnBindActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The countdown starts only after the server accepts the
                                    // request, and the verification screen opens at the same
                                    // moment in mode 3.
                                    startCodeTime(120);
                                    MobileSMSActivity.startActivityByRequestCode(MobileUnBindActivity.this, REQUEST_CODE, ShareData.userInfo.getMobile(), 3);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(final String code, final String message) {
                        WWPTrace.d(TAG, "发送验证码失败：code=" + code + ", message=" + message);
                        if (BaseAppUtil.isRunning(MobileUnBindActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Code 313 is the only failure that still opens the
                                    // verification screen, and no countdown starts in that case.
                                    // The comparison ignores case and is skipped when the code is
                                    // null or empty.
                                    if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase("313")) {
                                        MobileSMSActivity.startActivityByRequestCode(MobileUnBindActivity.this, REQUEST_CODE, ShareData.userInfo.getMobile(), 3);
                                    } else {
                                        ToastUtil.s(MobileUnBindActivity.this, message);
                                    }

                                }
                            });
                        }

                    }
                });

                return true;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from the verification screen moves on; back or failure (result 0) leaves
        // this screen open so the user can ask for a new code.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            MobileLoginActivity.startActivityByRequestCode(MobileUnBindActivity.this, REQUEST_CODE, MobileLoginActivity.TYPE_CHANGE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, and the code shown only
        // ever posts countdown ticks to it.
        handler.removeCallbacksAndMessages(null);
    }
}
