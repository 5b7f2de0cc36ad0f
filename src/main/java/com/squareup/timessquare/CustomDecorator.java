/*
 * Styles one day cell of a calendar used for picking check-in and check-out dates. decorate reads
 * the cell's MonthCellDescriptor from the view tag and picks text, text colour and background from
 * its range state. Within the NONE state it also checks the today, selected, border, selectable
 * and current-month flags. The first and last cells of a range, and selected cells outside a
 * range, show the day number or a today label with a second-line label. toSpannableString then
 * shrinks that second line. The check-in and check-out labels come from the constructor or
 * setters.
 */
package com.squareup.timessquare;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Date;

public class CustomDecorator implements CalendarCellDecorator
{
	/**
	 * The today label has no constructor or setter, so it stays fixed while the other two labels
	 * can be replaced.
	 */
	private String today = "今天";
	private String checkInto = "入住";
	private String checkOut = "离店";
	
	public CustomDecorator(){
	}
	
	public CustomDecorator(String checkInto, String checkOut){
		this.checkInto = checkInto;
		this.checkOut = checkOut;
	}

	public String getCheckInto() {
		return checkInto;
	}

	public void setCheckInto(String checkInto) {
		this.checkInto = checkInto;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}
	
	  /**
	   * Shrinks the last labelLength characters, the label after the day, to 70%. "12\n" plus a 2-char
	   * label has length 5, so the span covers 3..5: the label.
	   */
	  private SpannableString toSpannableString(String content,int labelLength){
		  SpannableString spannableString = new SpannableString(content);
		  RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
		  // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start grow the span, while
		  // text added at its end stays outside it.
		  spannableString .setSpan(sizeSpan,content.length() - labelLength, spannableString .length(), 
		     Spannable.SPAN_INCLUSIVE_EXCLUSIVE);	
		  return spannableString;
	  }


	@Override public void decorate( CalendarCellView cellView, Date date )
	{
		// The tag must be a MonthCellDescriptor. Any other type throws ClassCastException here.
		MonthCellDescriptor cellDescriptor = (MonthCellDescriptor) cellView.getTag();
		
		StringBuilder  sb=new StringBuilder();
		final TextView tv=cellView.getDayOfMonthTextView();
		MonthCellDescriptor.RangeState state=cellDescriptor.getRangeState();
		
		
		
		switch (state) {
		case FIRST:
			if(cellDescriptor.isToday()){
				sb.append(today);		
			}else{
				// Date.getDate() gives the day of the month, 1 to 31, in the default time zone.
				// append(int) writes it as digits.
				sb.append(date.getDate());
			}
			sb.append("\n").append(checkInto);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.color.calendar_selected_day_bg);
			// The shrunk length is the label's own length. For "15\n入住" the span covers indices 3
			// to 5, only the label.
			tv.setText(toSpannableString(sb.toString(),checkInto.length()));
			break;	
		// Cells inside a range show only the number in pink on the normal background, with no
		// label.
		case MIDDLE:
			sb.append(date.getDate());
			tv.setText(sb.toString());
			tv.setTextColor(Color.parseColor("#FF4181"));
			tv.setBackgroundResource(R.color.calendar_active_month_bg);
			break;
		case LAST:
			if(cellDescriptor.isToday()){
				sb.append(today).append("\n");	
			}else{
				sb.append(date.getDate()).append("\n");			
			}
			sb.append(checkOut);
			tv.setTextColor(Color.parseColor("#ffffff"));
			tv.setBackgroundResource(R.color.calendar_selected_day_bg);
			tv.setText(toSpannableString(sb.toString(),checkOut.length()));
			break;


		// NONE covers cells outside any range. A selected one still gets the check-in label and
		// the same look as a FIRST cell.
		case NONE:
			if (cellDescriptor.isToday())
			{
				if(cellDescriptor.isSelected()){
					sb.append(today).append("\n").append(checkInto);
					tv.setTextColor(Color.parseColor("#ffffff"));
					tv.setBackgroundResource(R.color.calendar_selected_day_bg);
					tv.setText(toSpannableString(sb.toString(),checkInto.length()));
				}else{
					if (cellDescriptor.isBorder()){
						tv.setTextColor(Color.parseColor("#ff379bff"));
					}else{
						tv.setTextColor(Color.parseColor("#666666"));
					}
					// An unselected today cell shows only the today label, with no day number.
					tv.setText(today);
					tv.setBackgroundResource(R.color.calendar_active_month_bg);
				}
			}
			else
			{
				if (cellDescriptor.isBorder()){
					sb.append(date.getDate());
					if(!cellDescriptor.isCurrentMonth() ){
						// "#00000000" has alpha zero, so the text is invisible and days from other
						// months look blank.
						tv.setTextColor(Color.parseColor("#00000000"));
						tv.setBackgroundResource(R.color.calendar_active_month_bg);
					}else if (cellDescriptor.isSelected()){
						sb.append("\n").append(checkInto);
						tv.setTextColor(Color.parseColor("#ffffff"));
						tv.setBackgroundResource(R.color.calendar_selected_day_bg);
						tv.setText(toSpannableString(sb.toString(),checkInto.length()));
					}else{
                        // Selectable border days get blue text. Days that cannot be picked get a
                        // paler blue.
                        if (cellDescriptor.isSelectable()) {
                            tv.setTextColor(Color.parseColor("#ff379bff"));
                        } else {
                            tv.setTextColor(Color.parseColor("#C1EBFC"));
                        }
                        tv.setBackgroundResource(R.color.calendar_active_month_bg);
					}
				}else{
					sb.append(date.getDate());
					if (cellDescriptor.isSelected()){
						sb.append("\n").append(checkInto);
						tv.setTextColor(Color.parseColor("#ffffff"));
						tv.setBackgroundResource(R.color.calendar_selected_day_bg);
						tv.setText(toSpannableString(sb.toString(),checkInto.length()));
					}else
					{
						if (cellDescriptor.isSelectable()) {
							tv.setText(sb.toString());
							tv.setTextColor(Color.parseColor("#666666"));
							tv.setBackgroundResource(R.color.calendar_active_month_bg);
						} else {
							// Days that cannot be picked are hidden if they fall in another month
							// and greyed out if they fall in the shown month.
							if (!cellDescriptor.isCurrentMonth()) {
								tv.setText(sb.toString());
								tv.setTextColor(Color.parseColor("#00000000"));
								tv.setBackgroundResource(R.color.calendar_active_month_bg);
							} else {
								tv.setText(sb.toString());
								tv.setTextColor(Color.parseColor("#BFBFBF"));
								tv.setBackgroundResource(R.color.calendar_active_month_bg);
							}
						}
					}
				}
			}
			
			
			break;

		default:
			break;
		}

	}
}
