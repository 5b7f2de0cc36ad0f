package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;

/**
 * Holds the TextView expandable_text. A text longer than MAX_COLLAPSED_LINES is shown cut to
 * that many lines, and the button given by setImageButton expands and collapses it. A shorter
 * text hides the button.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView tvText;
	private ImageButton ibButton;
	private boolean collapsed = true;
	private boolean relayout;

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvText = (TextView) findViewById(R.id.expandable_text);
	}

	public void setImageButton(ImageButton button) {
		ibButton = button;
		ibButton.setOnClickListener(this);
	}

	/**
	 * A new text starts collapsed; the next measure decides whether the button is needed.
	 */
	public void setText(CharSequence text) {
		collapsed = true;
		relayout = true;
		tvText.setText(text);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		tvText.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
		ibButton.setImageResource(collapsed ? R.drawable.ic_expand_holo_light : R.drawable.ic_collapse_holo_light);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!relayout || ibButton == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		relayout = false;
		// Measure the whole text first to learn its line count.
		ibButton.setVisibility(View.GONE);
		tvText.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (tvText.getLineCount() <= MAX_COLLAPSED_LINES) {
			return;
		}
		tvText.setMaxLines(MAX_COLLAPSED_LINES);
		ibButton.setImageResource(R.drawable.ic_expand_holo_light);
		ibButton.setVisibility(View.VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
