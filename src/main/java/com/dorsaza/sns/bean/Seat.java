package com.dorsaza.sns.bean;

import java.util.List;

/**
 * A showing's seat plan (ma 15004), {status, data:{detail:{max_row, max_col}, seatplan:[...]}}.
 */
public class Seat {

	public int status;
	public SeatData data;

	public static class SeatData {
		public SeatDetail detail;
		public List<SeatItem> seatplan;
	}

	public static class SeatDetail {
		public int max_row;
		public int max_col;
	}

	/**
	 * A seat of the plan: the plan item fields of bean.SeatItem plus its place, row and col
	 * counted from 1.
	 */
	public static class SeatItem extends com.dorsaza.sns.bean.SeatItem {

		private static final long serialVersionUID = 1L;

		public int row;
		public int col;
	}
}
