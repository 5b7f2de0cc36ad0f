package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.activity.movie.SeatHelper;

/**
 * The row numbers beside a SeatLayout, one a row at the seat size, level with the rows and
 * following the hall's scroll: 1 at the top, or at the bottom when the order is reversed.
 */
public class SeatNumLayout extends LinearLayout {

	private SeatLayout seatLayout;
	private int num;
	private boolean order;

	public SeatNumLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setSeatLayout(SeatLayout seatLayout) {
		this.seatLayout = seatLayout;
		seatLayout.numLayout = this;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/** True numbers the rows from the bottom. */
	public void setOrder(boolean order) {
		this.order = order;
	}

	public void drawNum(Context context) {
		removeAllViews();
		setPadding(getPaddingLeft(), seatLayout.getPaddingTop(), getPaddingRight(), 0);
		for (int i = 0; i < num; i++) {
			TextView tv = new TextView(context);
			tv.setText(String.valueOf(order ? num - i : i + 1));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SeatHelper.getFontSize());
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, seatLayout.seatSize));
		}
		scrollTo(0, seatLayout.getScrollY());
	}
}
