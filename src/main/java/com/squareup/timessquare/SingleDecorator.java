/*
 * Styles calendar day cells for picking a single date. decorate reads the cell's
 * MonthCellDescriptor from the tag and ignores range state, so only the selected flag decides the
 * layout. A selected cell shows the day number or a today label, with a smaller check-in label
 * under it. Any other cell shows the plain day number, with colours chosen from the border, today,
 * selectable and current-month flags.
 */
package com.squareup.timessquare;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Date;

public class SingleDecorator implements CalendarCellDecorator {

	@Override
	public void decorate(CalendarCellView cellView, Date date) {
		MonthCellDescriptor cellDescriptor = (MonthCellDescriptor) cellView
				.getTag();
		String checkInto="入住";
		String text="";
		final TextView tv=cellView.getDayOfMonthTextView();
		if (cellDescriptor.isSelected()) {		
			if(cellDescriptor.isToday()){
				text="今天\n";			
			}else{
				text=Integer.toString(date.getDate())+"\n";
			}
			text+=checkInto;
			SpannableString sp = new SpannableString( text );
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
			// The span starts at index 2, the label's length. "12\n入住" (length 5) shrinks indices
			// 2 to 5. "今天\n入住" also shrinks 2 to 5.
			sp.setSpan(sizeSpan, checkInto.length(), sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(sp);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.color.calendar_selected_day_bg);
		} else {
			text=Integer.toString(date.getDate());
			tv.setText(text);
			// Border is tested before today, so an unselected today cell on a border takes the
			// border colours, not the today background.
			if (cellDescriptor.isBorder()){
				if(!cellDescriptor.isCurrentMonth() ){
					tv.setTextColor(Color.parseColor("#00000000"));
					tv.setBackgroundResource(R.color.calendar_active_month_bg);
				}else{
					tv.setTextColor(Color.parseColor("#22A9E2"));
					tv.setBackgroundResource(R.color.calendar_active_month_bg);
				}
			}else {
				if (cellDescriptor.isToday()) {
					  tv.setTextColor(Color.parseColor("#ffffff"));
					  tv.setBackgroundResource(R.color.calendar_selected_today);
				  } else {
					  if (cellDescriptor.isSelectable()) {
						  tv.setTextColor(Color.parseColor("#666666"));
						  tv.setBackgroundResource(R.color.calendar_active_month_bg);
					  } else {
						  // Days that cannot be picked get invisible text in other months and grey
						  // text in the shown month.
						  if (!cellDescriptor.isCurrentMonth()) {
							  tv.setTextColor(Color.parseColor("#00000000"));
							  tv.setBackgroundResource(R.color.calendar_active_month_bg);
						  } else {
							  tv.setTextColor(Color.parseColor("#BFBFBF"));
							  tv.setBackgroundResource(R.color.calendar_active_month_bg);
						  }
					  }
				  }
			 }
		}
	}
}
