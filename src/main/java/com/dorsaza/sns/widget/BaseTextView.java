/*
 * TextView counterpart of BaseButton: each constructor applies the SnsApp typeface, if one exists,
 * except in the layout editor preview.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.constant.AppConstant;

/**
 * 设置自定义字体
 */
public class BaseTextView extends TextView {

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public BaseTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        Typeface mTypeface = SnsApp.getInstance().getTypeface();
        if (mTypeface != null) {
            setTypeface(mTypeface);
            // Only with a typeface: the top padding becomes 2 * density pixels and the other three
            // sides become 0, overriding padding set in XML.
            setPadding(0, (int) (2 * AppConstant.density), 0, 0);
        }
    }
}
