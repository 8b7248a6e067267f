package com.obdedor.wanwupai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Text set beside the child views of a layout (a brand's description next to its icon).
 */
public class MixtureTextView extends RelativeLayout {

    private final TextView _text;

    public MixtureTextView(Context context) {
        this(context, null);
    }

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in code and added before any children inflated from XML, so it is child 0 and
        // drawn beneath them.
        _text = new TextView(context);
        addView(_text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Null shows as empty text, as TextView treats it.
     */
    public void setText(String text) {
        _text.setText(text);
    }

    public CharSequence getText() {
        return _text.getText();
    }
}
