/*
 * Button that uses the app-wide typeface from SnsApp when one is set, skipping this in the layout
 * editor preview.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorsaza.sns.SnsApp;
import com.dorsaza.sns.constant.AppConstant;

/**
 * 设置自定义字体
 */
public class BaseButton extends Button {

    public BaseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public BaseButton(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        Typeface mTypeface = SnsApp.getInstance().getTypeface();
        if (mTypeface != null) {
            setTypeface(mTypeface);
            // Sets the top padding to 2 dp worth of pixels and zeroes left, right and bottom,
            // replacing any padding from XML; nothing changes without a typeface.
            setPadding(0, (int) (2 * AppConstant.density), 0, 0);
        }
    }
}
