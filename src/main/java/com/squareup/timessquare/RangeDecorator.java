/*
 * Styles calendar day cells for a date range, using fixed check-in and leave labels. decorate
 * reads the MonthCellDescriptor from the cell's tag and branches on its range state. The FIRST and
 * LAST cells get two-line text with a shrunk second part. MIDDLE cells get a pink day number. In
 * the NONE state, colours are chosen from the today, border, selected, selectable and
 * current-month flags, and the plain day number is set afterwards.
 */
package com.squareup.timessquare;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Date;

public class RangeDecorator implements CalendarCellDecorator
{

	@Override public void decorate( CalendarCellView cellView, Date date )
	{
		MonthCellDescriptor cellDescriptor = (MonthCellDescriptor) cellView.getTag();
		
		String text="";
		final TextView tv=cellView.getDayOfMonthTextView();
		MonthCellDescriptor.RangeState state=cellDescriptor.getRangeState();
		
		switch (state) {
		case FIRST:
			if(cellDescriptor.isToday()){
				text="今天\n";			
			}else{
				text=Integer.toString(date.getDate())+"\n";
			}
			// The labels are hard-coded here, not configurable.
			String checkinto="入住";
			text+=checkinto;
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.color.calendar_selected_day_bg);
			SpannableString sp = new SpannableString( text );
			RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.7f);
			// The span begins at the label's length, which is index 2, not at the label itself.
			// "12\n入住" has length 5, so the span covers 2 to 5, the newline plus the label.
			// "5\n入住" has length 4, so the span covers 2 to 4, just the label.
			sp.setSpan(sizeSpan2, checkinto.length(), sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(sp);
			break;	
		case MIDDLE:
			text=Integer.toString(date.getDate());
			tv.setText(text);
			tv.setTextColor(Color.parseColor("#FF4181"));
			tv.setBackgroundResource(R.color.calendar_active_month_bg);
			break;
		case LAST:
			// The same index-2 start applies to the leave label below.
			String checkout="离开";
			if(cellDescriptor.isToday()){
				text="今天\n";			
			}else{
				text=Integer.toString(date.getDate())+"\n";
			}
			text+=checkout;
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.color.calendar_selected_day_bg);
			SpannableString sp2 = new SpannableString( text );
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
			sp2.setSpan(sizeSpan, checkout.length(), sp2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tv.setText(sp2);
			break;


		// Each NONE branch sets only colours. The text is set once after the branches, so even
		// today shows its number here.
		case NONE:
			if (cellDescriptor.isToday())
			{
				// Today outside a range always gets white text on the today background, whatever
				// its other flags are.
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.color.calendar_selected_today);
			}
			else
			{
				if (cellDescriptor.isBorder()){
					if(!cellDescriptor.isCurrentMonth() ){
						tv.setTextColor(Color.parseColor("#00000000"));
						tv.setBackgroundResource(R.color.calendar_active_month_bg);
					}else{
						tv.setTextColor(Color.parseColor("#22A9E2"));
						tv.setBackgroundResource(R.color.calendar_active_month_bg);
					}
				}else{
					// A selected cell outside a range gets the selected look but no label.
					if (cellDescriptor.isSelected()){
						tv.setTextColor(Color.parseColor("#ffffff"));
						tv.setBackgroundResource(R.color.calendar_selected_day_bg);
					}else
					{
						if (cellDescriptor.isSelectable()) {
							tv.setTextColor(Color.parseColor("#666666"));
							tv.setBackgroundResource(R.color.calendar_active_month_bg);
						} else {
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
			text=Integer.toString(date.getDate());
			tv.setText(text);
			break;

		default:
			break;
		}

	}
}
