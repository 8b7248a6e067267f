/*
 * An EditText set up in its constructor for numeric input capped at CODE_LENGTH characters.
 * setTextWatcher forwards the full text after every edit, so a caller can act once the length
 * reaches CODE_LENGTH.
 */
package com.obdedor.wanwupai.login.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for the 4-digit SMS code: digits only, at most 4, with the whole code reported on each
 * change.
 */
public class MobileVerifyView extends EditText {

    public static final int CODE_LENGTH = 4;

    public interface MobileTextWatcher {
        void onTextChanged(String text);
    }

    public MobileVerifyView(Context context) {
        // Delegates, so both constructors apply the same input type and length filter.
        this(context, null);
    }

    public MobileVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any filters from XML with just this cap, and typing past 4
        // characters is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }

    public void setTextWatcher(final MobileTextWatcher watcher) {
        // Each call adds another listener, so calling it twice reports every change twice.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                watcher.onTextChanged(s.toString());
            }
        });
    }

    /**
     * Clearing fires afterTextChanged as well, so watchers receive an empty string.
     */
    public void clearInput() {
        setText("");
    }
}
