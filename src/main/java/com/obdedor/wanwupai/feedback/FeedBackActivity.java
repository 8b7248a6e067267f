/*
 * Shows a feedback form with a text box capped at maxNumber characters and a live counter, plus a
 * three-column grid of question types drawn by FeedBackAdapter. At start the shared _list is
 * filled first from a locally stored JSON file on a background thread and then from the server.
 * Each of those sources clears and refills _list, and bindData then copies it into the adapter on
 * the UI thread. Tapping a grid item reaches onSelect, which records the chosen question. The
 * submit button needs both non-empty text and a chosen question before it sends them through
 * ApiUtil, and it closes the screen on success.
 */
package com.obdedor.wanwupai.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdedor.wanwupai.R;
import com.obdedor.wanwupai.base.BaseActivity;
import com.obdedor.wanwupai.beans.FeedBackQuestionItem;
import com.obdedor.wanwupai.http.ApiUtil;
import com.obdedor.wanwupai.listeners.ICommonListener;
import com.obdedor.wanwupai.listeners.IFeedBackQuestionSelectListener;
import com.obdedor.wanwupai.listeners.IGetFeedBackQuestionListener;
import com.obdedor.wanwupai.utils.ColorUtil;
import com.obdedor.wanwupai.utils.DensityUtil;
import com.obdedor.wanwupai.utils.FileExtendUtil;
import com.obdedor.wanwupai.utils.StatusBarUtil;
import com.obdedor.wanwupai.utils.ToastUtil;
import com.obdedor.wanwupai.widget.SpaceGridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBackActivity extends BaseActivity implements IFeedBackQuestionSelectListener {
    private static final String TAG = FeedBackActivity.class.getSimpleName();

    /**
     * Used by both the input filter and the displayed limit, so changing it moves the cap and the
     * shown maximum together.
     */
    final int maxNumber = 200;//最大输入文字

    EditText contentText;
    ImageView backView;
    TextView titleText;
    RecyclerView recyclerView;
    FeedBackAdapter _adapter;
    TextView maxNumberTextView;
    TextView contentNumberTextView;
    Button feedbackBtn;

    /**
     * Refilled in place by both loaders. The adapter keeps its own copy, so changes here show up
     * only after bindData copies them across.
     */
    List<FeedBackQuestionItem> _list = new ArrayList<>();

    /**
     * Null until the user taps a question, and submission is refused while it is null.
     */
    FeedBackQuestionItem _selectedQuestion;

    String _uploadPic = "";
    String _contact = "";

    public static void start(Context com) {
        Intent intent = new Intent(com, FeedBackActivity.class);
        com.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, ColorUtil.parseColor("#ffffff"));
        }
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_feed_back);

        backView = findViewById(R.id.iv_back);
        contentText = findViewById(R.id.et_feedback_content);
        maxNumberTextView = findViewById(R.id.tv_max_number);
        contentNumberTextView = findViewById(R.id.tv_content_number);
        recyclerView = findViewById(R.id.recyclerView);
        titleText = findViewById(R.id.tv_title);
        feedbackBtn = findViewById(R.id.btn_feedback);
        titleText.setText("意见反馈");
        // The filter trims input before it reaches the text, so the counter below never shows more
        // than maxNumber.
        contentText.setFilters(new InputFilter[]{new MaxTextLengthFilter(maxNumber)});
        maxNumberTextView.setText("" + maxNumber);
        contentNumberTextView.setText("0");

        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged: s = " + s + ", start = " + start + ", before = " + before + ", count = " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    if (contentNumberTextView != null) {
                        // Counts UTF-16 chars, the same unit the length filter measures, so the
                        // counter and the cap agree.
                        contentNumberTextView.setText("" + str.length());
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentText.getText().toString();
                // Empty text is checked before the question, so the user is prompted for content
                // first.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.s(FeedBackActivity.this, "请输入反馈内容");
                    return;
                }
                if (_selectedQuestion == null) {
                    ToastUtil.s(FeedBackActivity.this, "请选择反馈的问题");
                    return;
                }
                // Only the question id and the text come from the form; _uploadPic and _contact
                // are sent as they stand in their fields, which this class never reassigns.
                ApiUtil.sendFeedBack(_selectedQuestion.id, content, _uploadPic, _contact, new ICommonListener() {
                    @Override
                    public void onSuccess() {
                        // The result is dropped if the screen is no longer running, so no toast or
                        // finish is tried on a closed activity. runOnUiThread moves the UI work to
                        // the main thread whichever thread the callback uses.
                        if (isRunning(FeedBackActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(FeedBackActivity.this, "感谢您的支持！");
                                    FeedBackActivity.this.finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (isRunning(FeedBackActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.s(FeedBackActivity.this, "提交失败。code=" + code + ", msg=" + msg);
                                }
                            });
                        }
                    }
                });
            }
        });
        // The adapter starts with no items because it fills only through setFeedBackList; the
        // loaders below call bindData to copy _list in.
        _adapter = new FeedBackAdapter(this, _list, this);
        recyclerView.setAdapter(_adapter);
        GridLayoutManager lineLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lineLayoutManager);
        recyclerView.addItemDecoration(new SpaceGridItemDecoration(DensityUtil.dip2px(this, 4)));
        // The cached list is loaded first, then the server list; whichever finishes last decides
        // what _list holds.
        onLoadData();
        loadDataFromServer();
    }

    /**
     * Caps the text at mMaxLength by shortening each insertion to the room left, and shows a toast
     * whenever input is cut.
     */
    class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left is the limit minus the text that survives the edit, which is dest minus
            // the replaced range dend - dstart. For example, with limit 200, a dest of 195 chars,
            // nothing selected and 10 chars pasted, keep = 200 - 195 = 5.
            int keep = mMaxLength - (dest.length() - (dend - dstart));

            // Warns whenever any part of the insertion is lost, including the case where keep is 0
            // or less.
            if (keep < end - start) {
                ToastUtil.s(FeedBackActivity.this.getApplicationContext(), "字数已达上限");
            }
            if (keep <= 0) {
                // Returning an empty sequence drops the whole insertion.
                return "";
            } else if (keep >= end - start) {
                // Null tells the framework to accept source unchanged.
                return null;
            } else {
                // Keeps only the first keep chars of the insertion, so 5 of the 10 in the example
                // above.
                return source.subSequence(start, start + keep);
            }
        }
    }

    @Override
    public void onSelect(FeedBackQuestionItem item, int position) {
        _selectedQuestion = item;
        if (_adapter != null) {
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies _list into the adapter and redraws, and must run on the UI thread, as both callers
     * ensure. The first branch runs only if no adapter exists yet; onCreate always creates one
     * first.
     */
    private void bindData() {
        if (_adapter == null) {
            _adapter = new FeedBackAdapter(this, _list, this);
            _adapter.setFeedBackList(_list);
            recyclerView.setAdapter(_adapter);
        } else {
            _adapter.setFeedBackList(_list);
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the last saved question list from the file "_feedback_question" on a fresh
     * single-thread executor that is shut down once the read is queued.
     */
    private void onLoadData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Integer... params) {

                try {
                    String json = FileExtendUtil.loadStringFromFile(FeedBackActivity.this, "_feedback_question");
                    // A blank or missing file result skips parsing.
                    if (!TextUtils.isEmpty(json)) {
                        List<FeedBackQuestionItem> list = new Gson().fromJson(json, new TypeToken<List<FeedBackQuestionItem>>() {
                        }.getType());
                        // A null or empty parsed list leaves the current items alone.
                        if (list != null && list.size() > 0) {
                            if (_list != null) {
                                _list.clear();
                            }
                            _list.addAll(list);
                            // bindData touches the adapter, so it runs on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bindData();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Read and parse errors are only printed, so the screen keeps whatever list it
                    // already has.
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void data) {
            }
        };
        task.executeOnExecutor(executor);
        executor.shutdown();
    }

    private void loadDataFromServer() {
        ApiUtil.getFeedBackQuestions(this, new IGetFeedBackQuestionListener() {
            @Override
            public void onSuccess(List<FeedBackQuestionItem> list) {
                // A null or empty reply keeps what the cache loaded, but the grid is still
                // rebound.
                if (list != null && list.size() > 0) {
                    if (_list != null) {
                        _list.clear();
                    }
                    _list.addAll(list);
                }
                if (isRunning(FeedBackActivity.this)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });
                }
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }
}
