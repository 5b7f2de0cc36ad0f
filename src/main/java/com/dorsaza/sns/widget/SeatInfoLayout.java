/*
 * Shows chosen seats as a row of inflated chips, each tagged with its SeatItem. A tap on a chip
 * only reports the seat to the close listener. A chip leaves the row only through removeSeatItem,
 * which finds it by that tag.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.bean.Seat;

/**
 * The chosen seats as a row of chips (select_seat_item), e.g. "5排7座", in the order chosen. A tap
 * on a chip hands its seat to the close listener.
 */
public class SeatInfoLayout extends LinearLayout {

	public interface onCloseListener {
		void onClose(Seat.SeatItem seatItem);
	}

	private onCloseListener onCloseListener;

	public SeatInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCloseListener(onCloseListener listener) {
		this.onCloseListener = listener;
	}

	public void addSeatItem(Context context, final Seat.SeatItem seatItem) {
		View chip = LayoutInflater.from(context).inflate(R.layout.select_seat_item, this, false);
		// When a row or column name is empty, the seat's number is shown instead, so row 5 col 7
		// with no names reads "5排7座".
		String row = TextUtils.isEmpty(seatItem.row_name) ? String.valueOf(seatItem.row) : seatItem.row_name;
		String col = TextUtils.isEmpty(seatItem.col_name) ? String.valueOf(seatItem.col) : seatItem.col_name;
		((TextView) chip.findViewById(R.id.seat_info)).setText(row + "排" + col + "座");
		chip.setTag(seatItem);
		chip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCloseListener != null) {
					// The chip stays in place here; the listener must call removeSeatItem to take
					// it out.
					onCloseListener.onClose(seatItem);
				}
			}
		});
		addView(chip);
	}

	public void removeSeatItem(Seat.SeatItem seatItem) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			// Matches by reference, not by equals, so only chips made from this same SeatItem
			// object are removed. The loop runs backwards so that removing a chip does not shift
			// the indices still to be checked.
			if (getChildAt(i).getTag() == seatItem) {
				removeViewAt(i);
			}
		}
	}
}
