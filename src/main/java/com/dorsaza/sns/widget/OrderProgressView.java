/*
 * Rebuilds a row of equal-width step columns from a list of OrderProgress, with each step colored
 * blue or gray by its status.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.OrderProgress;

import java.util.List;

/**
 * An order's progress in a row of steps, left to right: a mark (order_statu_sel once the step is
 * reached, status 1, else order_statu_nor), the step's title and, when given, its time.
 */
public class OrderProgressView extends LinearLayout {

	public OrderProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void displayProgressView(List<OrderProgress> progresses) {
		// Old steps are removed first, so each call replaces the row; a null list leaves the row
		// empty.
		removeAllViews();
		if (progresses == null) {
			return;
		}
		for (OrderProgress progress : progresses) {
			// Only status 1 counts as reached; any other value is drawn gray.
			boolean reached = progress.getStatus() == 1;
			int color = reached ? Color.rgb(0x18, 0xB4, 0xED) : Color.GRAY;
			LinearLayout step = new LinearLayout(getContext());
			step.setOrientation(VERTICAL);
			step.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView mark = new ImageView(getContext());
			mark.setImageResource(reached ? R.drawable.order_statu_sel : R.drawable.order_statu_nor);
			step.addView(mark);
			step.addView(makeText(progress.getTitle(), color));
			// An empty or null time adds no line, so that step is shorter.
			if (!TextUtils.isEmpty(progress.getTime())) {
				step.addView(makeText(progress.getTime(), color));
			}
			// Width 0 with weight 1 splits the row equally: four steps take a quarter each.
			addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	private TextView makeText(String text, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		// setTextSize with one argument uses sp.
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
