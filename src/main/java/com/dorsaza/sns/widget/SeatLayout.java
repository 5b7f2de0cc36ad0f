package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.movie.SeatHelper;
import com.dorsaza.sns.bean.Seat;

import java.util.HashMap;
import java.util.Map;

/**
 * The hall's seat map: one square TextView a seat of the plan (tag: its Seat.SeatItem), at its row
 * and column (column 1 at the right end when seats are numbered from the right). Places not in the
 * map, or not active, are aisles. A sold seat (status other than "0") shows seat_in and takes no
 * taps; a free one shows seat_select, or seat_selected while selected, and a tap hands it to the
 * listener with its seat number as text (visible once the listener colours it). Seat size and font
 * follow SeatHelper; a hall larger than the view scrolls by dragging, and the row numbers of
 * SeatNumLayout follow.
 */
public class SeatLayout extends ViewGroup {

	public interface onSeatClicklistener {
		void onclick(View view);
	}

	private int maxRow;
	private int maxColumn;
	private boolean ifStartFromRight;
	private HashMap<Integer, Seat.SeatItem> seatItemsMap;
	private onSeatClicklistener onSeatClicklistener;
	private final SparseArray<TextView> seatViews = new SparseArray<TextView>();
	final int seatSize = SeatHelper.getSeatWidth();
	SeatNumLayout numLayout;
	private int offsetX;
	private float lastX;
	private float lastY;
	private boolean dragging;
	private final int touchSlop;

	public SeatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMaxRow(int maxRow) {
		this.maxRow = maxRow;
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

	public void setIfStartFromRight(boolean ifStartFromRight) {
		this.ifStartFromRight = ifStartFromRight;
	}

	/** Seats by key (row - 1) * maxColumn + col - 1. */
	public void setSeatItemsMap(HashMap<Integer, Seat.SeatItem> seatItemsMap) {
		this.seatItemsMap = seatItemsMap;
	}

	public void setOnSeatClicklistener(onSeatClicklistener listener) {
		this.onSeatClicklistener = listener;
	}

	public void drawSeat(Context context) {
		removeAllViews();
		seatViews.clear();
		if (seatItemsMap == null) {
			return;
		}
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView seat = (TextView) v;
				seat.setText(((Seat.SeatItem) v.getTag()).col_name);
				seat.setTextColor(Color.TRANSPARENT);
				if (onSeatClicklistener != null) {
					onSeatClicklistener.onclick(v);
				}
			}
		};
		for (Map.Entry<Integer, Seat.SeatItem> entry : seatItemsMap.entrySet()) {
			Seat.SeatItem item = entry.getValue();
			if ("0".equals(item.is_active)) {
				continue;
			}
			TextView seat = new TextView(context);
			seat.setTag(item);
			seat.setGravity(Gravity.CENTER);
			seat.setTextSize(TypedValue.COMPLEX_UNIT_PX, SeatHelper.getFontSize());
			if (TextUtils.isEmpty(item.status) || "0".equals(item.status)) {
				StateListDrawable background = new StateListDrawable();
				background.addState(new int[]{android.R.attr.state_selected},
						getResources().getDrawable(R.drawable.seat_selected));
				background.addState(new int[]{}, getResources().getDrawable(R.drawable.seat_select));
				seat.setBackgroundDrawable(background);
				seat.setOnClickListener(clickListener);
			} else {
				seat.setBackgroundResource(R.drawable.seat_in);
				seat.setEnabled(false);
			}
			seatViews.put(entry.getKey(), seat);
			addView(seat);
		}
		scrollTo(0, 0);
		requestLayout();
	}

	/** State 1 puts the seat with the key back to free; any other state marks it selected. */
	public void changeView(int position, int state) {
		TextView seat = seatViews.get(position);
		if (seat == null) {
			return;
		}
		seat.setSelected(state != 1);
		if (state == 1) {
			seat.setText("");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int gap = seatSize / 10;
		int spec = MeasureSpec.makeMeasureSpec(seatSize - 2 * gap, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(
				resolveSize(maxColumn * seatSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxRow * seatSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int gap = seatSize / 10;
		int free = r - l - getPaddingLeft() - getPaddingRight() - maxColumn * seatSize;
		offsetX = getPaddingLeft() + Math.max(0, free / 2);
		for (int i = 0; i < getChildCount(); i++) {
			View seat = getChildAt(i);
			Seat.SeatItem item = (Seat.SeatItem) seat.getTag();
			int column = ifStartFromRight ? maxColumn - item.col : item.col - 1;
			int x = offsetX + column * seatSize + gap;
			int y = getPaddingTop() + (item.row - 1) * seatSize + gap;
			seat.layout(x, y, x + seat.getMeasuredWidth(), y + seat.getMeasuredHeight());
		}
		scrollBy(0, 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		int maxX = Math.max(0, offsetX + maxColumn * seatSize + getPaddingRight() - getWidth());
		int maxY = Math.max(0, maxRow * seatSize + getPaddingTop() + getPaddingBottom() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (numLayout != null) {
			numLayout.scrollTo(0, t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				dragging = dragging || Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
				return true;
			default:
				dragging = false;
				return true;
		}
	}
}
