/*
 * Placeholder view that inflates view_list_empty_view into itself and shows a tip text, optionally
 * with a drawable above it; each constructor runs init before applying any text or drawable.
 */
package com.dorsaza.sns.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;

/**
 * 可定义图片
 */
@SuppressLint("InflateParams")
public class EmptyView extends LinearLayout {

    private Context context;
    private TextView tipsText;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }


    public EmptyView(Context context, String text) {
        super(context);
        init(context);
        setTipsText(text);
    }

    public EmptyView(Context context, String text, int drawableRes) {
        super(context);
        init(context);
        setTipsText(text, drawableRes);
    }

    public EmptyView(Context context, int drawableRes) {
        super(context);
        init(context);
        setTipsText(drawableRes);
    }

    /**
     * Returns the text currently shown, including any set after construction.
     */
    public String getEmptyText() {
        return tipsText.getText().toString();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain a TextView with id tipsText, which every setter writes to.
        inflater.inflate(R.layout.view_list_empty_view, this);
        tipsText = (TextView) findViewById(R.id.tipsText);
    }

    public void setTipsText(String text) {
        tipsText.setText(text);
    }


    public void setTipsText(String text,int drawableID) {
        setTipsText(text);
        Drawable top = getResources().getDrawable(drawableID);
        // setCompoundDrawables draws nothing without bounds, so the drawable is given its own
        // minimum size; the call also clears any left, right or bottom drawable.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        tipsText.setCompoundDrawables(null, top, null, null);

    }

    /**
     * Changes only the drawable and keeps the current text.
     */
    public void setTipsText(int drawableID) {
        Drawable top = getResources().getDrawable(drawableID);
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        tipsText.setCompoundDrawables(null, top, null, null);
    }

}
