// Stands in for android-times-square 1.6.5's package-private MonthCellDescriptor (the build leaves the
// library's own class out): the same constructor, members and RangeState, plus isBorder() that the app's
// modified times-square had.
package com.squareup.timessquare;

import java.util.Calendar;
import java.util.Date;

class MonthCellDescriptor {

	public enum RangeState {
		NONE, FIRST, MIDDLE, LAST
	}

	private final Date date;
	private final int value;
	private final boolean isCurrentMonth;
	private boolean isSelected;
	private final boolean isToday;
	private final boolean isSelectable;
	private boolean isHighlighted;
	private RangeState rangeState;

	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
			boolean highlighted, int value, RangeState rangeState) {
		this.date = date;
		this.isCurrentMonth = currentMonth;
		this.isSelectable = selectable;
		this.isSelected = selected;
		this.isToday = today;
		this.isHighlighted = highlighted;
		this.value = value;
		this.rangeState = rangeState;
	}

	public Date getDate() {
		return date;
	}

	public boolean isCurrentMonth() {
		return isCurrentMonth;
	}

	public boolean isSelectable() {
		return isSelectable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	boolean isHighlighted() {
		return isHighlighted;
	}

	void setHighlighted(boolean highlighted) {
		isHighlighted = highlighted;
	}

	public boolean isToday() {
		return isToday;
	}

	public RangeState getRangeState() {
		return rangeState;
	}

	public void setRangeState(RangeState rangeState) {
		this.rangeState = rangeState;
	}

	public int getValue() {
		return value;
	}

	/**
	 * True when the cell lies in the first or last column of its week, the week starting on the
	 * default locale's first day as the calendar grid does.
	 */
	public boolean isBorder() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int column = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		return column == 0 || column == 6;
	}

	@Override
	public String toString() {
		return "MonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth=" + isCurrentMonth
				+ ", isSelected=" + isSelected + ", isToday=" + isToday + ", isSelectable=" + isSelectable
				+ ", isHighlighted=" + isHighlighted + ", rangeState=" + rangeState + '}';
	}
}
