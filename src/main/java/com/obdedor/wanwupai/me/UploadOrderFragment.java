/*
 * A form fragment for submitting one order number for review. Its type argument picks the hint and
 * help text, and it is sent along with the number to ApiUtil.uploadOrderNo. getInstance stores the
 * type in the arguments, onCreate reads it back, and onCreateView builds the form and the submit
 * handler. Results come back through ICommonListener and are shown as toasts on the UI thread, but
 * only while the host activity is still alive. The remaining lifecycle overrides only log.
 */
package com.obdedor.wanwupai.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.trace.WWPTrace;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.ClickGuard;

public class UploadOrderFragment extends Fragment {
    private static final String RANK_ID = "RANK_ID";

    private static final String TYPE = "ORDER_TYPE";
    private static final String TAG = UploadOrderFragment.class.getSimpleName();
    private static final int TYPE_ORDER_INCOMING = 0;
    private static final int TYPE_ORDER_NO = 1;
    private static final int TYPE_OTHER = 2;

    private View _rootView;
    private TextView _submitLabel;
    private EditText _orderNoView;
    private TextView _descriptionLabel;

    /**
     * Stays 0 when there are no arguments. Any value other than TYPE_ORDER_NO (1), including 0 and
     * 2, gets the second set of texts.
     */
    int _type;
    boolean isInitialed = false;


    /**
     * The type goes into the arguments bundle rather than a field, so it survives when the
     * fragment manager recreates the fragment.
     */
    public static Fragment getInstance(int type) {
        UploadOrderFragment fragment = new UploadOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WWPTrace.d(TAG, "onCreate");

        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key falls back to TYPE_ORDER_NO, which gives the first
            // platform's texts.
            _type = args.getInt(TYPE, TYPE_ORDER_NO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        WWPTrace.d(TAG, "onCreateView");
        _rootView = inflater.inflate(R.layout.upload_order_fragment, container, false);

        _orderNoView = _rootView.findViewById(R.id.et_order_no);
        _submitLabel = _rootView.findViewById(R.id.submit);
        _descriptionLabel = _rootView.findViewById(R.id.description);

        if (_type == TYPE_ORDER_NO) {
            _orderNoView.setHint(R.string.upload_order_no_hint_tb);
            _descriptionLabel.setText(R.string.upload_order_help_tb);
        } else {
            _orderNoView.setHint(R.string.upload_order_no_hint_jd);
            _descriptionLabel.setText(R.string.upload_order_help_jd);
        }

        _submitLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                String orderNo = _orderNoView.getText().toString();
                // Only an empty field is rejected. Whitespace-only text passes and is sent
                // unchanged.
                if (TextUtils.isEmpty(orderNo)) {
                    ToastUtil.s(getActivity(), "请输入订单号");
                    return true;
                }

                // _type is sent as is, so the request carries 1 or 2, depending on which tab built
                // this fragment.
                ApiUtil.uploadOrderNo(_type, orderNo, new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        // The reply can arrive after the user has left. A missing, finishing or
                        // destroyed host gets no toast.
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            // Posting through runOnUiThread shows the toast on the main thread,
                            // whichever thread the callback runs on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(getActivity(), "提交成功，请耐心等待审核结果");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's message is shown verbatim; errorCode is not
                                    // used.
                                    ToastUtil.s(getActivity(), errorMsg);
                                }
                            });
                        }
                    }
                });
                return true;
            }
        });

        isInitialed = true;
        return _rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        WWPTrace.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WWPTrace.d(TAG, "onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WWPTrace.d(TAG, "onDestroyView");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WWPTrace.d(TAG, "onActivityCreated");
    }

    private void runOnUiThread(Runnable runnable) {
        // Does nothing once the fragment is detached, so the runnable is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }
}
