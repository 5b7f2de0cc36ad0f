package com.dorsaza.sns.bean.ticket;

import java.io.Serializable;
import java.util.List;

/**
 * A film's showings at a cinema (ma 15003), {status, info, data:[one entry per date]}.
 */
public class Showing {

	public String info;
	public List<ShowingDate> data;

	/**
	 * The showings of one date; date_str is the tab title.
	 */
	public static class ShowingDate {

		private String date_str;
		private List<ShowingDateItem> showing;

		public String getDate_str() {
			return date_str;
		}

		public List<ShowingDateItem> getShowing() {
			return showing;
		}
	}

	/**
	 * One showing, handed to the seat screen as the "seatItem" extra.
	 */
	public static class ShowingDateItem implements Serializable {

		private static final long serialVersionUID = 1L;

		public String seq_no;
		public String date_str;
		public String time_str;
		public String hall_name;
		public String dimensional; // e.g. "2D", "3D"
		public int is_imax; // 1: IMAX
		public int is_digital; // 1: digital
		public String price;
	}
}
